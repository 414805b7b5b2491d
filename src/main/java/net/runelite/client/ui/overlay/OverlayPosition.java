/*
 * Anchor choices for where an overlay is placed on the canvas.
 */
package net.runelite.client.ui.overlay;

public enum OverlayPosition
{
	TOP_LEFT,
	TOP_CENTER,
	TOP_RIGHT,
	BOTTOM_LEFT,
	BOTTOM_RIGHT,
	DYNAMIC,
	TOOLTIP,
	DETACHED
}
