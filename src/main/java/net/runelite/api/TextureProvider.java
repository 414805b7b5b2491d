package net.runelite.api;

public interface TextureProvider
{
	double getBrightness();

	void setBrightness(double brightness);

	Texture[] getTextures();

	/**
	 * @return the texture's 128x128 pixels, or null
	 */
	int[] load(int textureId);

	/**
	 * A plain colour for the texture, usable when load returns null.
	 */
	int getDefaultColor(int textureId);
}
