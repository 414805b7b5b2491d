package net.runelite.api;

import java.awt.Image;

/**
 * The game screen's pixel buffer.
 */
public interface MainBufferProvider
{
	/**
	 * The buffer passed to ClientHooks.draw, which Hooks leaves as a no-op.
	 */
	int[] getPixels();

	int getWidth();

	int getHeight();

	Image getImage();
}
