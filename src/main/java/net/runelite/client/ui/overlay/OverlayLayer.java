package net.runelite.client.ui.overlay;

public enum OverlayLayer
{
	/**
	 * The first/bottom layer, drawn underneath the 2D client widgets.
	 */
	UNDER_WIDGETS,

	/**
	 * Drawn on top of the 2D client widgets.
	 */
	ABOVE_WIDGETS,

	/**
	 * Drawn above the in game scene.
	 */
	ABOVE_SCENE,

	/**
	 * The final layer of overlays, always drawn over the rest.
	 */
	ALWAYS_ON_TOP,

	/**
	 * Not one of the documented drawing layers; getLayer returns whatever overlays were assigned
	 * it.
	 */
	MANUAL
}
