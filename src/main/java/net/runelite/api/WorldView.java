/*
 * Declares one view of the world: its scene, plane, size, base and instance flag, and two
 * projections. It also gives the players, NPCs, world entities, nested views and graphics objects
 * it holds.
 */
package net.runelite.api;

public interface WorldView
{
	int getId();

	boolean isTopLevel();

	Scene getScene();

	int getPlane();

	int[][][] getTileHeights();

	int getSizeX();

	int getSizeY();

	int getBaseX();

	int getBaseY();

	boolean isInstance();

	Projection getMainWorldProjection();

	Projection getCanvasProjection();

	IndexedObjectSet<? extends Player> players();

	IndexedObjectSet<? extends NPC> npcs();

	IndexedObjectSet<? extends WorldEntity> worldEntities();

	IndexedObjectSet<? extends WorldView> worldViews();

	Deque<?> getGraphicsObjects();
}
