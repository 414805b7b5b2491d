/*
 * Declares one world view's loaded scene. It holds per-level tile grids and terrain arrays, a
 * settable draw distance and minimum level, base coordinates, an instance flag and map regions.
 */
package net.runelite.api;

public interface Scene
{
	Tile[][][] getTiles();

	Tile[][][] getExtendedTiles();

	byte[][][] getExtendedTileSettings();

	int[][][] getRoofs();

	short[][][] getUnderlayIds();

	short[][][] getOverlayIds();

	byte[][][] getTileShapes();

	int getDrawDistance();

	void setDrawDistance(int distance);

	int getWorldViewId();

	int getMinLevel();

	void setMinLevel(int level);

	int[][][] getTileHeights();

	int getBaseX();

	int getBaseY();

	boolean isInstance();

	int[] getMapRegions();
}
