/*
 * Checks that PluginManager ties a plugin's lifetime to the event bus: a started plugin receives
 * posted events until it is stopped, and a startUp failure comes back wrapped. Events posted
 * before startPlugin and after stopPlugin are expected to miss the plugin, so only "started" is
 * counted.
 */
package net.runelite.client.plugins;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.google.inject.Guice;
import com.google.inject.Injector;
import net.runelite.client.eventbus.EventBus;
import net.runelite.client.eventbus.Subscribe;
import org.junit.jupiter.api.Test;

class PluginManagerTest
{
	static class Listening extends Plugin
	{
		int events;

		@Subscribe
		void on(String event)
		{
			events++;
		}
	}

	@Test
	void startedPluginGetsEventsUntilStopped() throws Exception
	{
		Injector injector = Guice.createInjector();
		PluginManager pluginManager = injector.getInstance(PluginManager.class);
		EventBus eventBus = injector.getInstance(EventBus.class);
		Listening plugin = new Listening();
		eventBus.post("before");
		pluginManager.startPlugin(plugin);
		eventBus.post("started");
		pluginManager.stopPlugin(plugin);
		eventBus.post("stopped");
		assertEquals(1, plugin.events);
	}

	@Test
	void startFailureIsWrapped()
	{
		Plugin failing = new Plugin()
		{
			@Override
			protected void startUp()
			{
				throw new IllegalStateException("boom");
			}
		};
		Exception e = assertThrows(PluginInstantiationException.class,
			() -> Guice.createInjector().getInstance(PluginManager.class).startPlugin(failing));
		// The wrapper keeps the exception thrown by startUp as its cause.
		assertEquals("boom", e.getCause().getMessage());
	}
}
