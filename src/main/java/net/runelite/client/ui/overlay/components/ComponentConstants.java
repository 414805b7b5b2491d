/*
 * Shared defaults for panel components: border width in pixels and background color.
 */
package net.runelite.client.ui.overlay.components;

import java.awt.Color;

public final class ComponentConstants
{
	public static final int STANDARD_BORDER = 4;
	public static final Color STANDARD_BACKGROUND_COLOR = new Color(70, 61, 50, 156);

	private ComponentConstants()
	{
	}
}
