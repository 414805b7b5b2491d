package net.runelite.client;

import java.awt.Graphics2D;
import java.awt.TrayIcon;

import javax.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * RuneLite notification API shim.
 *
 * <p>Instead of showing desktop tray notifications, this shim only logs the
 * notification text.
 */
@Singleton
public class Notifier
{
	/**
	 * Notifications only reach this logger at info level, so they are lost if info logging is off.
	 */
	private static final Logger log = LoggerFactory.getLogger(Notifier.class);

	/**
	 * Logs a notification message.
	 *
	 * @param message The message to log
	 */
	public void notify(String message)
	{
		log.info("[notify] {}", message);
	}

	/**
	 * Logs a notification message with a specific type.
	 *
	 * @param message The message to log
	 * @param type    The notification type (included in the log line)
	 */
	public void notify(String message, TrayIcon.MessageType type)
	{
		// The type is placed in the prefix, so equal messages of different types stay
		// distinguishable in the log.
		log.info("[notify:{}] {}", type, message);
	}

	/**
	 * Called by the render loop to flash when a notification is pending.
	 * No-op in this shim.
	 *
	 * @param graphics The Graphics2D of the main canvas
	 */
	public void processFlash(Graphics2D graphics)
	{
	}
}
