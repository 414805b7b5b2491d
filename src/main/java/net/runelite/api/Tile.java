/*
 * Declares one scene tile: its paint or shaped model, plane and render level, locations, and
 * bridge tile. It also holds the game, wall, decorative and ground objects and the item layer
 * placed on it.
 */
package net.runelite.api;

import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldPoint;

public interface Tile
{
	SceneTilePaint getSceneTilePaint();

	SceneTileModel getSceneTileModel();

	int getPlane();

	int getRenderLevel();

	Point getSceneLocation();

	LocalPoint getLocalLocation();

	WorldPoint getWorldLocation();

	Tile getBridge();

	GameObject[] getGameObjects();

	WallObject getWallObject();

	DecorativeObject getDecorativeObject();

	GroundObject getGroundObject();

	ItemLayer getItemLayer();
}
