package net.runelite.api.hooks;

import java.util.Set;

import net.runelite.api.Projection;
import net.runelite.api.Scene;
import net.runelite.api.SceneTileModel;
import net.runelite.api.SceneTilePaint;
import net.runelite.api.WorldView;

/**
 * A renderer that draws the scene in place of the software one; a plugin implements it.
 */
public interface DrawCallbacks
{
	/**
	 * Hooks skips scene-load and frame forwards when no DrawCallbacks is installed, and then
	 * reports the GPU inactive.
	 */
	void loadScene(WorldView worldView, Scene scene);

	void loadScene(Scene scene);

	void swapScene(Scene scene);

	/**
	 * Starts the zone path; zone passes follow, then postSceneDraw.
	 */
	void preSceneDraw(Scene scene, Projection projection, int cameraX, int cameraY, int cameraZ, int pitch, int yaw,
		int minLevel, int level, int plane, Set<Integer> hideRoofIds);

	void drawZoneOpaque(Projection projection, Scene scene, int zoneX, int zoneZ);

	void drawZoneAlpha(Projection projection, Scene scene, int level, int zoneX, int zoneZ);

	void drawPass(Projection projection, Scene scene, int pass);

	void postSceneDraw(Scene scene);

	/**
	 * Starts the legacy path; tile paints and models follow, then postDrawScene.
	 */
	void drawScene(int cameraX, int cameraY, int cameraZ, int pitch, int yaw, int plane);

	void drawScenePaint(Scene scene, SceneTilePaint paint, int plane, int tileX, int tileY);

	void drawSceneTileModel(Scene scene, SceneTileModel model, int tileX, int tileY);

	void postDrawScene();

	/**
	 * Receives the overlay colour from the engine's end-of-frame call, by way of
	 * Hooks.drawGpuFrame.
	 */
	void draw(int overlayColor);
}
