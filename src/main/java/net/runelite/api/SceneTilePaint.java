package net.runelite.api;

/**
 * A flat tile's colours; the buffer fields belong to the draw callbacks.
 */
public interface SceneTilePaint
{
	int getRBG();

	/**
	 * Corner colours and texture are writable, so draw code may alter a tile's paint after the
	 * scene loads.
	 */
	int getSwColor();

	void setSwColor(int color);

	int getSeColor();

	void setSeColor(int color);

	int getNwColor();

	void setNwColor(int color);

	int getNeColor();

	void setNeColor(int color);

	int getTexture();

	void setTexture(int texture);

	boolean isFlat();

	int getBufferOffset();

	void setBufferOffset(int bufferOffset);

	int getUvBufferOffset();

	void setUvBufferOffset(int uvBufferOffset);

	int getBufferLen();

	void setBufferLen(int bufferLen);
}
