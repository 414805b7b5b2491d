package net.runelite.client.ui.overlay.components;

import java.awt.Dimension;
import java.awt.Graphics2D;

/**
 * Anything that can draw itself and report the size it used.
 */
public interface RenderableEntity
{
	/**
	 * Render the entity.
	 *
	 * @param graphics The graphics context.
	 * @return The dimensions of the entity.
	 */
	Dimension render(final Graphics2D graphics);
}
