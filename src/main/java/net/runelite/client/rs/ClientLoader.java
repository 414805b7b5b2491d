/*
 * Supplies the game applet lazily: the first synchronized call parses empty launcher arguments,
 * builds a Client, applies launcher credentials and caches it, so later calls return the same
 * instance.
 */
package net.runelite.client.rs;

import java.applet.Applet;
import java.util.function.Supplier;

import org.ixlevik.client.Client;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClientLoader implements Supplier<Applet>
{
	private static final Logger logger = LoggerFactory.getLogger(ClientLoader.class);

	private static final int NUM_ATTEMPTS = 6;

	private Object client = null;

	@Override
	public synchronized Applet get()
	{
		if (client == null)
		{
			Client.parseLauncherArguments(new String[0]);
			Client c = new Client();
			Client.applyLauncherCredentials(c);
			client = c;
		}

		// A cached Throwable is rethrown wrapped in a RuntimeException.
		if (client instanceof Throwable)
		{
			throw new RuntimeException((Throwable) client);
		}

		return (Applet) client;
	}
}
