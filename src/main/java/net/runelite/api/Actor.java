/*
 * Declares the view that players and NPCs share. It covers name, combat and health values, scene
 * and world position, animation, facing, and the actor being interacted with.
 */
package net.runelite.api;

import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldPoint;

/**
 * A player or an NPC.
 */
public interface Actor extends Renderable
{
	String getName();

	int getCombatLevel();

	int getHealthRatio();

	int getHealthScale();

	WorldPoint getWorldLocation();

	LocalPoint getLocalLocation();

	int getAnimation();

	int getGraphic();

	int getOrientation();

	int getCurrentOrientation();

	boolean isInteracting();

	Actor getInteracting();

	boolean isDead();
}
