/*
 * Base overlay that draws through one PanelComponent, anchored at the top-left with the standard
 * background. Each render copies the overlay's preferred size and location into the panel, then
 * returns the panel's measured size.
 */
package net.runelite.client.ui.overlay;

import java.awt.Dimension;
import java.awt.Graphics2D;

import net.runelite.client.plugins.Plugin;
import net.runelite.client.ui.overlay.components.ComponentConstants;
import net.runelite.client.ui.overlay.components.PanelComponent;

public class OverlayPanel extends Overlay
{
	protected final PanelComponent panelComponent = new PanelComponent();

	protected OverlayPanel()
	{
		setPosition(OverlayPosition.TOP_LEFT);
		panelComponent.setBackgroundColor(ComponentConstants.STANDARD_BACKGROUND_COLOR);
	}

	protected OverlayPanel(Plugin plugin)
	{
		super(plugin);
		setPosition(OverlayPosition.TOP_LEFT);
		panelComponent.setBackgroundColor(ComponentConstants.STANDARD_BACKGROUND_COLOR);
	}

	@Override
	public Dimension render(Graphics2D graphics)
	{
		// Null values are skipped, so the panel keeps the size and location it had before.
		if (getPreferredSize() != null)
		{
			panelComponent.setPreferredSize(getPreferredSize());
		}

		if (getPreferredLocation() != null)
		{
			panelComponent.setPreferredLocation(getPreferredLocation());
		}

		return panelComponent.render(graphics);
	}
}
