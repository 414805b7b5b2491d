/*
 * Declares an object lying on a tile, with its hash, position, id, config, one renderable and
 * locations.
 */
package net.runelite.api;

import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldPoint;

public interface GroundObject
{
	long getHash();

	int getX();

	int getY();

	int getZ();

	int getPlane();

	int getId();

	int getConfig();

	Renderable getRenderable();

	LocalPoint getLocalLocation();

	WorldPoint getWorldLocation();
}
