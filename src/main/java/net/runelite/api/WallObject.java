/*
 * Declares a wall on a tile with two orientations and two renderables, plus its hash, position,
 * id, config and locations.
 */
package net.runelite.api;

import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldPoint;

public interface WallObject
{
	long getHash();

	int getX();

	int getY();

	int getZ();

	int getPlane();

	int getId();

	int getOrientationA();

	int getOrientationB();

	int getConfig();

	Renderable getRenderable1();

	Renderable getRenderable2();

	LocalPoint getLocalLocation();

	WorldPoint getWorldLocation();
}
