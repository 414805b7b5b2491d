/*
 * Keeps the list of known plugins and, apart from it, the set the user marked enabled; adding or
 * removing a plugin posts a PluginChanged event. Starting runs the plugin's start-up before
 * registering it on the event bus, and stopping unregisters it before its shut-down, so the plugin
 * is registered only after a start-up that returned normally.
 */
package net.runelite.client.plugins;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.inject.Inject;
import javax.inject.Singleton;

import net.runelite.client.eventbus.EventBus;
import net.runelite.client.events.PluginChanged;

@Singleton
public class PluginManager
{
	private final EventBus eventBus;
	private final List<Plugin> plugins = new CopyOnWriteArrayList<>();
	private final Set<Plugin> enabled = ConcurrentHashMap.newKeySet();

	@Inject
	private PluginManager(EventBus eventBus)
	{
		this.eventBus = eventBus;
	}

	public List<Plugin> getPlugins()
	{
		return plugins;
	}

	public void add(Plugin plugin)
	{
		plugins.add(plugin);
		eventBus.post(new PluginChanged(plugin, true));
	}

	public void remove(Plugin plugin)
	{
		plugins.remove(plugin);
		// Dropping the flag here means a plugin removed and added again starts disabled.
		enabled.remove(plugin);
		eventBus.post(new PluginChanged(plugin, false));
	}

	/**
	 * The flag the user chose; a plugin starts disabled. Setting it neither starts nor stops the plugin.
	 */
	public boolean isPluginEnabled(Plugin plugin)
	{
		return enabled.contains(plugin);
	}

	public void setPluginEnabled(Plugin plugin, boolean enabled)
	{
		if (enabled)
		{
			this.enabled.add(plugin);
		}
		else
		{
			this.enabled.remove(plugin);
		}
	}

	/**
	 * Runs the plugin's start-up, then subscribes it to the event bus.
	 */
	public void startPlugin(Plugin plugin) throws PluginInstantiationException
	{
		try
		{
			plugin.startUp();
		}
		catch (Exception e)
		{
			// Throwing here skips the registration below, so a plugin whose start-up failed gets
			// no bus events.
			throw new PluginInstantiationException(e);
		}
		eventBus.register(plugin);
	}

	public void stopPlugin(Plugin plugin) throws PluginInstantiationException
	{
		// Unregistering comes first, so the plugin is off the bus even when its shut-down then
		// throws.
		eventBus.unregister(plugin);
		try
		{
			plugin.shutDown();
		}
		catch (Exception e)
		{
			throw new PluginInstantiationException(e);
		}
	}
}
