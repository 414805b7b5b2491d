/*
 * Declares a scene object that may span several tiles, as given by its size and its min and max
 * scene points. It also has orientation, renderable and locations.
 */
package net.runelite.api;

import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldPoint;

public interface GameObject
{
	long getHash();

	int getX();

	int getY();

	int getZ();

	int getPlane();

	int getId();

	int sizeX();

	int sizeY();

	Point getSceneMinLocation();

	Point getSceneMaxLocation();

	int getOrientation();

	int getModelOrientation();

	int getConfig();

	Renderable getRenderable();

	LocalPoint getLocalLocation();

	WorldPoint getWorldLocation();
}
