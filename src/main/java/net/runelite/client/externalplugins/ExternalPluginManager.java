package net.runelite.client.externalplugins;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceConfigurationError;
import java.util.ServiceLoader;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledExecutorService;

import javax.inject.Inject;
import javax.inject.Singleton;

import com.google.inject.Injector;

import net.runelite.client.eventbus.EventBus;
import net.runelite.client.events.ExternalPluginsChanged;
import net.runelite.client.plugins.Plugin;
import net.runelite.client.plugins.PluginInstantiationException;
import net.runelite.client.plugins.PluginManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The hub plugins installed as {@code <internal name>.jar} in the sideload folder
 * {@code <user.home>/.azura/plugins}. Each jar lists its plugins in
 * {@code META-INF/services/net.runelite.client.plugins.Plugin}.
 */
@Singleton
public class ExternalPluginManager
{
	private static final Logger log = LoggerFactory.getLogger(ExternalPluginManager.class);

	// Plugin classes loaded from hub jars, to the internal name of their jar.
	private static final Map<Class<?>, String> internalNames = new ConcurrentHashMap<>();

	private final PluginManager pluginManager;
	private final EventBus eventBus;
	private final Injector injector;
	private final ExternalPluginClient externalPluginClient;
	private final ScheduledExecutorService executor;

	// Installed names include those whose jar failed to download or load, so they can be retried or removed.
	private final Set<String> installed = ConcurrentHashMap.newKeySet();
	private final Map<String, URLClassLoader> loaders = new ConcurrentHashMap<>();
	private final Map<String, String> failures = new ConcurrentHashMap<>();
	/**
	 * Only accessed inside synchronized methods; insertion order is the order in which failures
	 * are reported.
	 */
	private final Map<String, String> newFailures = new LinkedHashMap<>();

	@Inject
	private ExternalPluginManager(PluginManager pluginManager, EventBus eventBus, Injector injector,
		ExternalPluginClient externalPluginClient, ScheduledExecutorService executor)
	{
		this.pluginManager = pluginManager;
		this.eventBus = eventBus;
		this.injector = injector;
		this.externalPluginClient = externalPluginClient;
		this.executor = executor;
	}

	public static String getInternalName(Class<?> pluginClass)
	{
		return internalNames.get(pluginClass);
	}

	private static File getPluginsFolder()
	{
		// Resolved from user.home on every call.
		return new File(System.getProperty("user.home"), ".azura/plugins");
	}

	/**
	 * Loads every jar in the sideload folder, on the caller's thread.
	 */
	public void loadExternalPlugins()
	{
		// listFiles gives null when the folder is missing or unreadable; nothing then loads, but
		// the change event is still posted.
		File[] jars = getPluginsFolder().listFiles((dir, name) -> name.endsWith(".jar"));
		if (jars != null)
		{
			for (File jar : jars)
			{
				// Strips the suffix, so foo.jar is installed as foo.
				String name = jar.getName().substring(0, jar.getName().length() - ".jar".length());
				installed.add(name);
				load(name, jar);
			}
		}
		eventBus.post(new ExternalPluginsChanged());
	}

	public List<String> getInstalledExternalPlugins()
	{
		// A snapshot copy, so callers can iterate it while installs and removals run.
		return new ArrayList<>(installed);
	}

	public String getLoadFailure(String internalName)
	{
		// Null when nothing failed or the last load of this name succeeded.
		return failures.get(internalName);
	}

	/**
	 * The failures recorded since the last call, each returned once.
	 */
	public synchronized Map<String, String> consumeNewFailures()
	{
		Map<String, String> consumed = new LinkedHashMap<>(newFailures);
		newFailures.clear();
		return consumed;
	}

	/**
	 * Copies the jar from the hub into the sideload folder and loads it, on the executor.
	 */
	public void install(String internalName)
	{
		executor.execute(() ->
		{
			// Added before the download, so a failed install still shows as installed with its
			// failure and can be removed.
			installed.add(internalName);
			File jar = new File(getPluginsFolder(), internalName + ".jar");
			try
			{
				// Creates the sideload folder on the first install.
				Files.createDirectories(jar.toPath().getParent());
				externalPluginClient.downloadPlugin(internalName, jar.toPath());
				load(internalName, jar);
			}
			catch (IOException e)
			{
				fail(internalName, e);
			}
			// Posted whether or not the install succeeded.
			eventBus.post(new ExternalPluginsChanged());
		});
	}

	/**
	 * Stops and drops the jar's plugins and deletes the jar, on the executor.
	 */
	public void remove(String internalName)
	{
		executor.execute(() ->
		{
			installed.remove(internalName);
			failures.remove(internalName);
			for (Plugin plugin : pluginManager.getPlugins())
			{
				// Only plugins that a hub jar recorded under this name match; other plugins map to
				// null.
				if (!internalName.equals(getInternalName(plugin.getClass())))
				{
					continue;
				}
				if (pluginManager.isPluginEnabled(plugin))
				{
					try
					{
						pluginManager.stopPlugin(plugin);
					}
					catch (PluginInstantiationException e)
					{
						log.warn("Error stopping plugin {}", plugin.getClass().getSimpleName(), e);
					}
				}
				// Dropped from the manager even when stopping it threw.
				pluginManager.remove(plugin);
				internalNames.remove(plugin.getClass());
			}
			try
			{
				// The loader is closed after its plugins are dropped and before its jar is
				// deleted.
				URLClassLoader loader = loaders.remove(internalName);
				if (loader != null)
				{
					loader.close();
				}
				Files.deleteIfExists(new File(getPluginsFolder(), internalName + ".jar").toPath());
			}
			catch (IOException e)
			{
				log.warn("Error deleting plugin {}", internalName, e);
			}
			eventBus.post(new ExternalPluginsChanged());
		});
	}

	/**
	 * Adds the jar's plugins to the plugin manager, all or none; a failure is recorded for the name.
	 */
	private void load(String internalName, File jar)
	{
		// Clears an earlier failure so that a successful retry leaves none behind.
		failures.remove(internalName);
		try
		{
			// The parent is the client's own loader, so plugin classes can see the client and API
			// classes.
			URLClassLoader loader = new URLClassLoader(new URL[]{jar.toURI().toURL()}, getClass().getClassLoader());
			List<Plugin> plugins = new ArrayList<>();
			// Instantiation and injection errors occur here, before the first add to the plugin
			// manager.
			for (Plugin plugin : ServiceLoader.load(Plugin.class, loader))
			{
				injector.injectMembers(plugin);
				plugins.add(plugin);
			}
			if (plugins.isEmpty())
			{
				loader.close();
				throw new IOException("No Plugin in " + jar.getName());
			}
			loaders.put(internalName, loader);
			for (Plugin plugin : plugins)
			{
				internalNames.put(plugin.getClass(), internalName);
				pluginManager.add(plugin);
			}
		}
		catch (Exception | ServiceConfigurationError e)
		{
			fail(internalName, e);
		}
	}

	/**
	 * Synchronized because newFailures is a plain LinkedHashMap shared with consumeNewFailures. A
	 * second failure for the same name replaces the text but keeps its place.
	 */
	private synchronized void fail(String internalName, Throwable e)
	{
		log.warn("Failed to load plugin {}", internalName, e);
		failures.put(internalName, e.toString());
		newFailures.put(internalName, e.toString());
	}
}
