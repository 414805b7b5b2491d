/*
 * Declares a chat line's id, type, name, sender, text, formatted text and timestamp. Everything
 * except id and type has a setter.
 */
package net.runelite.api;

/**
 * A chat line.
 */
public interface MessageNode
{
	int getId();

	ChatMessageType getType();

	String getName();

	void setName(String name);

	String getSender();

	void setSender(String sender);

	String getValue();

	void setValue(String value);

	String getRuneLiteFormatMessage();

	void setRuneLiteFormatMessage(String message);

	int getTimestamp();

	void setTimestamp(int timestamp);
}
