/*
 * Declares the game client as plugins query it. It includes the hooks and draw callbacks the
 * plug-in layer installs, the scene and world views, and camera values in both integer and float
 * form. It also covers viewport and canvas sizes, actors, widgets, menus, skills, varps and
 * varbits, and item and NPC definitions. Every method is an accessor or setter except stopNow and
 * resizeCanvas.
 */
package net.runelite.api;

import java.awt.Canvas;
import java.awt.Dimension;
import java.util.List;

import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.hooks.Callbacks;
import net.runelite.api.hooks.DrawCallbacks;
import net.runelite.api.widgets.Widget;
import net.runelite.api.widgets.WidgetInfo;

/**
 * The game client as plugins see it; answered by the client adapter.
 */
public interface Client
{
	Callbacks getCallbacks();

	void setCallbacks(Callbacks callbacks);

	DrawCallbacks getDrawCallbacks();

	void setDrawCallbacks(DrawCallbacks drawCallbacks);

	int getGpuFlags();

	void setGpuFlags(int gpuFlags);

	boolean isGpu();

	Scene getScene();

	WorldView getTopLevelWorldView();

	MainBufferProvider getBufferProvider();

	TextureProvider getTextureProvider();

	Projection getCameraProjection();

	int getCameraX();

	int getCameraY();

	int getCameraZ();

	GameState getGameState();

	Canvas getCanvas();

	Dimension getRealDimensions();

	int getScale();

	int getPlane();

	int getBaseX();

	int getBaseY();

	int getGameCycle();

	Player getLocalPlayer();

	NameableContainer<Ignore> getIgnoreContainer();

	Player[] getCachedPlayers();

	NPC[] getCachedNPCs();

	List<Player> getPlayers();

	List<NPC> getNpcs();

	/**
	 * Three overloads reach a widget: by group and child, by WidgetInfo, or by a packed id.
	 * WidgetInfo.PACK builds such an id, so group 1 and child 2 give 65538.
	 */
	Widget getWidget(int groupId, int childId);

	Widget getWidget(WidgetInfo widget);

	Widget getWidget(int packedId);

	int getMouseX();

	int getMouseY();

	boolean isMenuOpen();

	String[] getMenuOptions();

	MenuEntry[] getMenuEntries();

	int getVarpValue(int varpId);

	int getBoostedSkillLevel(Skill skill);

	int getRealSkillLevel(Skill skill);

	int getSkillExperience(Skill skill);

	/**
	 * Pairs with getClientThread, so callers can tell whether they are running on the client's own
	 * thread.
	 */
	boolean isClientThread();

	Thread getClientThread();

	void stopNow();

	WorldPoint getCameraWorldPosition();

	LocalPoint getLocalDestinationLocation();

	int getViewportWidth();

	int getViewportHeight();

	float getCameraFpX();

	float getCameraFpY();

	float getCameraFpZ();

	float getCameraFpPitch();

	float getCameraFpYaw();

	int getCameraPitch();

	int getCameraYaw();

	int getViewportXOffset();

	int getViewportYOffset();

	int getCanvasWidth();

	int getCanvasHeight();

	float getCameraFocalPointX();

	void setCameraFocalPointX(float x);

	float getCameraFocalPointY();

	void setCameraFocalPointY(float y);

	float getCameraFocalPointZ();

	void setCameraFocalPointZ(float z);

	int get3dZoom();

	NPC getFollower();

	boolean isResized();

	void resizeCanvas();

	ItemComposition getItemDefinition(int itemId);

	NPCComposition getNpcDefinition(int npcId);

	WorldView getWorldView(int id);

	String[] getMenuTargets();

	int getMenuOptionCount();

	int getVarbitValue(int varbitId);

	Point getMouseCanvasPosition();

	long getAccountHash();

	String getUsername();

	void setUsername(String username);
}
