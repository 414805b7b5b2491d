/*
 * Holds an overlay's placement settings and its last bounds; subclasses supply the rendering.
 * Lombok generates a getter for every field and a setter for each non-final one, so plugin and
 * bounds have no setter.
 */
package net.runelite.client.ui.overlay;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

import lombok.Getter;
import lombok.Setter;

import net.runelite.client.plugins.Plugin;
import net.runelite.client.ui.overlay.components.LayoutableRenderableEntity;

@Getter
@Setter
public abstract class Overlay implements LayoutableRenderableEntity
{
	private final Plugin plugin;
	private OverlayPosition position = OverlayPosition.TOP_LEFT;
	private OverlayPosition preferredPosition;
	private Point preferredLocation;
	private Dimension preferredSize;
	private OverlayLayer layer = OverlayLayer.ABOVE_SCENE;
	private float priority;
	/**
	 * With no setter, whatever lays out the overlay changes this rectangle in place.
	 */
	private final Rectangle bounds = new Rectangle();

	protected Overlay()
	{
		// An overlay made this way has a null plugin.
		this(null);
	}

	protected Overlay(Plugin plugin)
	{
		this.plugin = plugin;
	}

	public String getName()
	{
		return getClass().getSimpleName();
	}
}
