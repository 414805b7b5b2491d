/*
 * Declares a decoration placed on a tile. It has a hash, position, id, two offset pairs, config,
 * two renderables, and local and world locations.
 */
package net.runelite.api;

import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldPoint;

public interface DecorativeObject
{
	long getHash();

	int getX();

	int getY();

	int getZ();

	int getPlane();

	int getId();

	int getXOffset();

	int getYOffset();

	int getXOffset2();

	int getYOffset2();

	int getConfig();

	Renderable getRenderable();

	Renderable getRenderable2();

	LocalPoint getLocalLocation();

	WorldPoint getWorldLocation();
}
