package net.runelite.client.ui;

import javax.swing.JPanel;

/**
 * Base of the panels shown beside the game.
 */
public class PluginPanel extends JPanel
{
	/**
	 * @param wrap whether the panel wants a scroll pane around it; nothing wraps panels here, and
	 *             the hub panel, which scrolls its own list, passes false
	 */
	protected PluginPanel(boolean wrap)
	{
	}
}
