/*
 * Loads runelite.properties once during class initialisation and exposes the plugin hub version
 * read from it.
 */
package net.runelite.client;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

/**
 * Values from runelite.properties beside this class in the resources.
 */
public class RuneLiteProperties
{
	private static final Properties properties = new Properties();

	static
	{
		try (InputStream in = RuneLiteProperties.class.getResourceAsStream("runelite.properties"))
		{
			properties.load(in);
		}
		catch (IOException e)
		{
			// A read failure is rethrown unchecked, which makes class initialisation fail.
			throw new UncheckedIOException(e);
		}
	}

	public static String getPluginHubVersion()
	{
		// Returns null if the key is absent from the file.
		return properties.getProperty("runelite.pluginhub.version");
	}
}
