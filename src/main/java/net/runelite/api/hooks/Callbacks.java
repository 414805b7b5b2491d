/*
 * Declares what the client calls on each game tick and client tick, and when drawing above the
 * scene. It also calls it for chat lines and menu actions, and to drain the client thread.
 */
package net.runelite.api.hooks;

import java.awt.Graphics2D;

/**
 * What the client calls into the plug-in layer.
 */
public interface Callbacks
{
	void onGameTick();

	void onClientTick();

	boolean shouldRenderOverlays();

	void onDrawAboveScene(Graphics2D graphics);

	void onChatMessage(int type, String sender, String message);

	void onMenuAction(int actionId, int opcode, int id, int param0, int param1, String option, String target);

	void drainClientThread();
}
