/*
 * A mutable event holding the chat line's node, type, name, text, sender and timestamp. It can be
 * built empty or with all six fields.
 */
package net.runelite.api.events;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import net.runelite.api.ChatMessageType;
import net.runelite.api.MessageNode;

/**
 * Posted for each chat line the client receives.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class ChatMessage
{
	private MessageNode messageNode;
	private ChatMessageType type;
	private String name;
	private String message;
	private String sender;
	private int timestamp;
}
