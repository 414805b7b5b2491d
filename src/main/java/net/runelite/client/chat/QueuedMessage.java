/*
 * An immutable chat message to be queued, holding a type and text, and built through a builder.
 */
package net.runelite.client.chat;

import lombok.Builder;
import lombok.Value;

import net.runelite.api.ChatMessageType;

@Value
@Builder
public class QueuedMessage
{
	ChatMessageType type;
	String value;
}
