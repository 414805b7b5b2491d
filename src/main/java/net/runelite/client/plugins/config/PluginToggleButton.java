package net.runelite.client.plugins.config;

import javax.swing.JToggleButton;

/**
 * An on/off toggle whose tooltip tells what clicking it does in its current state.
 */
public class PluginToggleButton extends JToggleButton
{
	public PluginToggleButton(String selectedTooltip, String unselectedTooltip)
	{
		// Registered first, so the text is already updated by the time listeners added later run.
		addItemListener(e -> update(selectedTooltip, unselectedTooltip));
		// Item events fire only when the state changes, so the text and tooltip are also set here
		// for the initial state.
		update(selectedTooltip, unselectedTooltip);
	}

	private void update(String selectedTooltip, String unselectedTooltip)
	{
		setText(isSelected() ? "On" : "Off");
		setToolTipText(isSelected() ? selectedTooltip : unselectedTooltip);
	}
}
