package net.runelite.client.plugins;

/**
 * Base of every plugin; {@link PluginManager} calls the start-up and shut-down.
 */
public abstract class Plugin
{
	/**
	 * Empty by default. Anything thrown here reaches the caller wrapped by PluginManager.
	 */
	protected void startUp() throws Exception
	{
	}

	protected void shutDown() throws Exception
	{
	}
}
