package net.runelite.client.events;

import lombok.Value;
import net.runelite.client.plugins.Plugin;

/**
 * Posted when a plugin is added to (loaded) or removed from the plugin manager.
 */
@Value
public class PluginChanged
{
	Plugin plugin;
	/**
	 * True when the plugin was added, false when it was removed.
	 */
	boolean loaded;
}
