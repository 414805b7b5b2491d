/*
 * Starts the client. The loader supplies the engine client, and wire builds the Guice injector
 * around it, registers the hooks and loads sideloaded plugins. The Swing event thread then shows a
 * frame with the client in the centre and the plugin hub panel on the east side.
 */
package net.runelite.client;

import java.awt.BorderLayout;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import javax.inject.Singleton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import com.google.common.util.concurrent.ThreadFactoryBuilder;
import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Provides;

import net.runelite.client.callback.Hooks;
import net.runelite.client.externalplugins.ExternalPluginManager;
import net.runelite.client.game.ClientAdapter;
import net.runelite.client.plugins.config.PluginHubPanel;
import net.runelite.client.rs.ClientLoader;

import org.ixlevik.client.Client;

public class Launcher
{
	public static void main(String[] args)
	{
		// The loader's result is cast to the engine Client, so any other type fails here with a
		// ClassCastException.
		Client client = (Client) new ClientLoader().get();
		Injector injector = wire(client);
		// Wiring has already finished when this runs, so the panel comes from an injector that is
		// ready.
		SwingUtilities.invokeLater(() ->
		{
			JFrame frame = new JFrame("Client");
			frame.add(client, BorderLayout.CENTER);
			frame.add(injector.getInstance(PluginHubPanel.class), BorderLayout.EAST);
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			frame.pack();
			frame.setVisible(true);
		});
	}

	/**
	 * Builds the injector around the engine client and links the hooks into it; main, the example
	 * and the tests all start through here.
	 */
	public static Injector wire(Client client)
	{
		Injector injector = Guice.createInjector(new AbstractModule()
		{
			@Override
			protected void configure()
			{
				bind(Client.class).toInstance(client);
				// A single daemon thread runs queued work, such as plugin installs, one task at a
				// time and does not keep the JVM alive.
				bind(ScheduledExecutorService.class).toInstance(Executors.newSingleThreadScheduledExecutor(
					new ThreadFactoryBuilder().setDaemon(true).build()));
			}

			@Provides
			@Singleton
			net.runelite.api.Client provideApiClient(ClientAdapter clientAdapter)
			{
				return clientAdapter.getApiClient();
			}
		});
		injector.getInstance(Hooks.class).register();
		injector.getInstance(ExternalPluginManager.class).loadExternalPlugins();
		return injector;
	}
}
