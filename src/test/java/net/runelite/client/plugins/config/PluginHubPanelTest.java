/*
 * Drives the plugin hub panel as a user would, against a local hub folder holding a manifest and
 * one jar. Each test sets the cache, home and hub URL properties, wires a fresh client, builds the
 * panel on the Swing event thread and waits for its rows. Helpers find rows by their first label
 * and click their toggle buttons, going through edt and await so Swing state is touched only on
 * that thread. The tests cover listing and search, install, enable, removal, a failed install with
 * retry, and an unset hub location.
 */
package net.runelite.client.plugins.config;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.inject.Injector;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.stream.Collectors;
import javax.inject.Inject;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import net.runelite.client.Launcher;
import net.runelite.client.RuneLiteProperties;
import net.runelite.client.externalplugins.ExternalPluginManager;
import net.runelite.client.plugins.Plugin;
import net.runelite.client.plugins.PluginManager;
import net.runelite.client.ui.components.IconTextField;
import org.ixlevik.client.Client;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PluginHubPanelTest
{
	// Named by the service file of the jars the tests build.
	public static class HubPlugin extends Plugin
	{
		/**
		 * Static, so the loaded instance and the test share them; reset before counting since they
		 * outlive a single test.
		 */
		static int starts, stops;
		@Inject
		PluginManager pluginManager;

		@Override
		protected void startUp()
		{
			starts++;
		}

		@Override
		protected void shutDown()
		{
			stops++;
		}
	}

	@TempDir
	Path dir;
	Injector injector;
	PluginHubPanel panel;

	@AfterEach
	void closeDialogs()
	{
		// Disposes every window after each test, so a dialog left open cannot count in the next
		// test's dialogs().
		Arrays.stream(Window.getWindows()).forEach(Window::dispose);
	}

	// A hub folder with the stand-in manifest and 117hd.jar.
	private String hub() throws Exception
	{
		Path hub = Files.createDirectories(dir.resolve("hub"));
		Files.copy(Path.of("stubs/hub/manifest.json"), hub.resolve("manifest.json"));
		try (JarOutputStream jar = new JarOutputStream(Files.newOutputStream(hub.resolve("117hd.jar"))))
		{
			// The jar holds only a service entry naming HubPlugin and no class file.
			jar.putNextEntry(new JarEntry("META-INF/services/" + Plugin.class.getName()));
			jar.write(HubPlugin.class.getName().getBytes(UTF_8));
		}
		return hub.toUri().toString();
	}

	private void open(String hub) throws Exception
	{
		System.setProperty("cache.dir", dir.resolve("cache") + File.separator);
		System.setProperty("user.home", dir.toString());
		// A null hub clears the URL property, which unsetHubLocationFailsToLoadHub relies on to
		// get the load-failure dialog.
		if (hub == null)
		{
			System.clearProperty("pluginhub.url");
		}
		else
		{
			System.setProperty("pluginhub.url", hub);
		}
		injector = Launcher.wire(new Client());
		edt(() -> panel = injector.getInstance(PluginHubPanel.class));
		if (hub != null)
		{
			// Five rows is what the manifest yields once the hub has loaded.
			await(() -> names().size() == 5);
		}
	}

	private static <T> T edt(Callable<T> call) throws Exception
	{
		// Runs the call on the event thread and blocks for its result; an exception inside arrives
		// wrapped by FutureTask.get, and calling this from the event thread itself would wait
		// forever.
		FutureTask<T> task = new FutureTask<>(call);
		SwingUtilities.invokeLater(task);
		return task.get();
	}

	private static void await(Callable<Boolean> check) throws Exception
	{
		// Re-checks on the event thread every 20 ms and fails with "timed out" after 10 seconds.
		for (long end = System.currentTimeMillis() + 10_000; !edt(check); Thread.sleep(20))
		{
			assertTrue(System.currentTimeMillis() < end, "timed out");
		}
	}

	private static List<Component> all(Component c)
	{
		// Depth-first, with the component itself first.
		List<Component> out = new ArrayList<>(List.of(c));
		if (c instanceof Container)
		{
			for (Component child : ((Container) c).getComponents())
			{
				out.addAll(all(child));
			}
		}
		return out;
	}

	private <T> List<T> all(Component root, Class<T> type)
	{
		return all(root).stream().filter(type::isInstance).map(type::cast).collect(Collectors.toList());
	}

	private List<String> labels()
	{
		return all(panel, JLabel.class).stream().map(JLabel::getText).collect(Collectors.toList());
	}

	private List<Component> rows()
	{
		// Rows are the children of the view inside the panel's first scroll pane.
		return List.of(((Container) all(panel, JScrollPane.class).get(0).getViewport().getView()).getComponents());
	}

	private List<String> names()
	{
		// A row's first label is its plugin name; rows that are not JPanels are skipped.
		return rows().stream().filter(r -> r instanceof JPanel)
			.map(r -> all(r, JLabel.class).get(0).getText()).collect(Collectors.toList());
	}

	// Install toggle, Enable toggle, then Retry load when shown.
	private List<AbstractButton> buttons(String name)
	{
		// Picks the row whose first label is the name and throws if there is none.
		return rows().stream().filter(r -> r instanceof JPanel && all(r, JLabel.class).get(0).getText().equals(name))
			.findFirst().map(r -> all(r, AbstractButton.class)).orElseThrow();
	}

	private void click(String name, int button) throws Exception
	{
		edt(() ->
		{
			buttons(name).get(button).doClick();
			return null;
		});
	}

	private static List<JDialog> dialogs()
	{
		return Arrays.stream(Window.getWindows()).filter(w -> w instanceof JDialog && w.isVisible())
			.map(w -> (JDialog) w).collect(Collectors.toList());
	}

	// Waits for the one dialog shown, closes it and returns its message.
	private String closeDialog() throws Exception
	{
		await(() -> dialogs().size() == 1);
		JDialog dialog = dialogs().get(0);
		String message = String.valueOf(all(dialog, JOptionPane.class).get(0).getMessage());
		edt(() ->
		{
			dialog.dispose();
			return null;
		});
		return message;
	}

	@Test
	void listsAllowedPluginsSortedAndSearchNarrows() throws Exception
	{
		open(hub());
		// The summary label shows the count of compatible plugins and the hub version, joined by a
		// middle dot.
		assertTrue(edt(this::labels).contains("5 compatible \u00b7 Hub " + RuneLiteProperties.getPluginHubVersion()));
		assertEquals(List.of("117 HD", "GPU (Experimental)", "GPU (Legacy)", "HD Minimap", "HDR"), edt(this::names));

		edt(() ->
		{
			all(panel, IconTextField.class).get(0).setText("Renderer");
			return null;
		});
		assertEquals(List.of("GPU (Experimental)", "GPU (Legacy)"), edt(this::names));
	}

	@Test
	void installLoadsPluginWhichEnableStartsAndStopsAndRemoveDrops() throws Exception
	{
		open(hub());
		HubPlugin.starts = HubPlugin.stops = 0;
		click("117 HD", 0);
		// Install completes after the click returns, so the test waits until the Enable toggle
		// turns enabled.
		await(() -> buttons("117 HD").get(1).isEnabled());
		PluginManager pluginManager = injector.getInstance(PluginManager.class);
		HubPlugin plugin = (HubPlugin) pluginManager.getPlugins().get(0);
		// The hub plugin's @Inject field is filled with the manager from the test's injector.
		assertSame(pluginManager, plugin.pluginManager);

		click("117 HD", 1);
		assertTrue(HubPlugin.starts == 1 && pluginManager.isPluginEnabled(plugin));
		click("117 HD", 1);
		assertTrue(HubPlugin.stops == 1 && !pluginManager.isPluginEnabled(plugin));

		// The next start loads the installed jar.
		Injector next = Launcher.wire(new Client());
		assertEquals(List.of("117hd"), next.getInstance(ExternalPluginManager.class).getInstalledExternalPlugins());
		assertTrue(next.getInstance(PluginManager.class).getPlugins().get(0) instanceof HubPlugin);

		click("117 HD", 1);
		// Enabled again and then removed: removal is expected to stop the running plugin, bringing
		// stops to 2, drop it from the manager and delete its jar.
		click("117 HD", 0);
		await(() -> !buttons("117 HD").get(0).isSelected());
		assertEquals(2, HubPlugin.stops);
		assertTrue(pluginManager.getPlugins().isEmpty());
		assertFalse(Files.exists(dir.resolve(".azura/plugins/117hd.jar")));
	}

	@Test
	void missingJarFailsOnceWithRetryLoad() throws Exception
	{
		open(hub());
		// The hub has no hdr.jar, so this install fails with a dialog naming it, and the row gains
		// a third button, Retry load.
		click("HDR", 0);
		assertTrue(closeDialog().contains("hdr"));
		await(() -> buttons("HDR").size() == 3);
		assertTrue(edt(this::labels).contains("1 plugin(s) failed to load"));

		// Supplying the jar lets the retry succeed, after which the row is back to two buttons.
		Files.copy(dir.resolve("hub/117hd.jar"), dir.resolve("hub/hdr.jar"));
		click("HDR", 2);
		await(() -> buttons("HDR").size() == 2 && buttons("HDR").get(1).isEnabled());
		// Removing the retried plugin leaves no installs and opens no new dialog.
		click("HDR", 0);
		await(() -> labels().contains("0 installed \u00b7 5 compatible"));
		assertTrue(dialogs().isEmpty());
	}

	@Test
	void unsetHubLocationFailsToLoadHub() throws Exception
	{
		open(null);
		closeDialog();
		assertTrue(edt(this::labels).contains("Failed to load hub"));
	}
}
