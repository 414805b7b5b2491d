package net.runelite.client.ui.overlay.infobox;

import java.awt.Color;
import java.awt.image.BufferedImage;

import net.runelite.client.plugins.Plugin;

/**
 * Base for small image boxes; subclasses supply the text and its color.
 */
public abstract class InfoBox
{
	private final BufferedImage image;
	private final Plugin plugin;
	private String tooltip;

	/**
	 * Get the text to be drawn on the infobox.
	 *
	 * @return The text.
	 */
	public abstract String getText();

	/**
	 * Get the color of the infobox's text.
	 *
	 * @return The text color.
	 */
	public abstract Color getTextColor();

	protected InfoBox(BufferedImage image, Plugin plugin)
	{
		this.image = image;
		this.plugin = plugin;
	}

	/**
	 * Whether the infobox should be removed.
	 *
	 * @return true if the infobox should be removed.
	 */
	public boolean cull()
	{
		return false;
	}

	/**
	 * Allows infoboxes to be hidden/unhidden programmatically.
	 *
	 * @return true if the infobox should be drawn.
	 */
	public boolean render()
	{
		return true;
	}

	public BufferedImage getImage()
	{
		return image;
	}

	public Plugin getPlugin()
	{
		return plugin;
	}

	public String getTooltip()
	{
		return tooltip;
	}

	public void setTooltip(String tooltip)
	{
		this.tooltip = tooltip;
	}
}
