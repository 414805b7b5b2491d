package net.runelite.api;

import net.runelite.api.coords.LocalPoint;

/**
 * The items lying on one tile, drawn as up to three stacked renderables.
 */
public interface ItemLayer
{
	/**
	 * Unlike the other tile objects, this offers only a local location, no world location.
	 */
	long getHash();

	int getX();

	int getY();

	int getZ();

	int getPlane();

	int getId();

	int getHeight();

	Renderable getBottom();

	Renderable getMiddle();

	Renderable getTop();

	LocalPoint getLocalLocation();
}
