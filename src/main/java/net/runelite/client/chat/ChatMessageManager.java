/*
 * Accepts queued chat messages and only logs each one's value at debug level, ignoring null;
 * process and the deprecated update do nothing, so nothing is stored or shown here.
 */
package net.runelite.client.chat;

import javax.inject.Singleton;

import net.runelite.api.MessageNode;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Singleton
public class ChatMessageManager
{
	private static final Logger log = LoggerFactory.getLogger(ChatMessageManager.class);

	public void queue(QueuedMessage message)
	{
		if (message == null)
		{
			return;
		}

		log.debug("Queued chat: {}", message.getValue());
	}

	public void process()
	{
		// No-op.
	}

	@Deprecated
	public void update(MessageNode messageNode)
	{
		// No-op.
	}
}
