/*
 * Starts the whole launcher with a temporary home and cache and checks that a visible frame holds
 * both the game client and the plugin hub panel. It waits for the frame and the hub's dialog, then
 * disposes every window whatever the outcome.
 */
package net.runelite.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JDialog;
import javax.swing.JFrame;

import net.runelite.client.plugins.config.PluginHubPanel;

import org.ixlevik.client.Client;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LauncherTest
{
	@TempDir
	Path dir;

	private static boolean shows(Class<?> type)
	{
		return Arrays.stream(Window.getWindows()).anyMatch(w -> type.isInstance(w) && w.isVisible());
	}

	@Test
	void mainOpensWindowWithClientAndHubPanel() throws Exception
	{
		System.setProperty("cache.dir", dir.resolve("cache") + File.separator);
		System.setProperty("user.home", dir.toString());
		System.clearProperty("pluginhub.url");
		try
		{
			Launcher.main(new String[0]);
			// Without a hub location the panel reports the failure in a dialog; wait for it so
			// nothing opens after the windows are disposed.
			for (int i = 0; i < 100 && !(shows(JFrame.class) && shows(JDialog.class)); i++)
			{
				Thread.sleep(100);
			}
			// The wait above gives up after 100 sleeps of 100 ms, ten seconds, without failing;
			// this lookup then fails if no frame is visible.
			JFrame frame = (JFrame) Arrays.stream(Window.getWindows())
				.filter(w -> w instanceof JFrame && w.isVisible()).findFirst().orElseThrow();
			List<Class<?>> parts = Arrays.stream(frame.getContentPane().getComponents())
				.map(Component::getClass).collect(Collectors.toList());
			// Only the content pane's direct children are checked, by exact class, so a subclass
			// or a panel nested deeper would not count.
			assertTrue(parts.contains(Client.class) && parts.contains(PluginHubPanel.class), parts::toString);
		}
		finally
		{
			Arrays.stream(Window.getWindows()).forEach(Window::dispose);
		}
	}
}
