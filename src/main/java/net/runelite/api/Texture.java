/*
 * Declares a texture's pixels, animation direction and speed, loaded flag, and settable u and v.
 */
package net.runelite.api;

public interface Texture
{
	int[] getPixels();

	int getAnimationDirection();

	int getAnimationSpeed();

	boolean isLoaded();

	float getU();

	void setU(float u);

	float getV();

	void setV(float v);
}
