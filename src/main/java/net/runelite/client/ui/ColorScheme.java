/*
 * Holds the panel colours as shared constants; the grays run from 30 to 170 on every channel.
 */
package net.runelite.client.ui;

import java.awt.Color;

/**
 * The dark theme colours of the side panels.
 */
public class ColorScheme
{
	public static final Color DARKER_GRAY_COLOR = new Color(30, 30, 30);
	public static final Color DARK_GRAY_COLOR = new Color(40, 40, 40);
	/**
	 * At 55 per channel, this lies between dark gray at 40 and medium gray at 80.
	 */
	public static final Color DARK_GRAY_HOVER_COLOR = new Color(55, 55, 55);
	public static final Color MEDIUM_GRAY_COLOR = new Color(80, 80, 80);
	public static final Color LIGHT_GRAY_COLOR = new Color(170, 170, 170);
	public static final Color PROGRESS_COMPLETE_COLOR = new Color(40, 190, 70);
	public static final Color PROGRESS_ERROR_COLOR = new Color(220, 50, 50);
}
