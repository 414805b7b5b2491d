/*
 * Adapts a game client's fields and static state into the answers the RuneLite client API expects,
 * and hands out that API client, built by ApiProxy over this adapter, so API calls reach the
 * matching public methods here. Most getters read client fields directly and fall back to zero,
 * null or empty arrays when the client is null. Players, NPCs, widgets, items and menu entries are
 * wrapped through ApiAdapters. Scene, world view and buffer requests go to a GpuSceneBridge built
 * at construction. GPU mode depends on both the flags and the draw callbacks, and is pushed into
 * Scene whenever either changes.
 */
package net.runelite.client.game;

import java.awt.Canvas;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import lombok.Getter;
import lombok.Setter;

import net.runelite.api.GameState;
import net.runelite.api.Ignore;
import net.runelite.api.MainBufferProvider;
import net.runelite.api.MenuEntry;
import net.runelite.api.NameableContainer;
import net.runelite.api.Point;
import net.runelite.api.Projection;
import net.runelite.api.TextureProvider;
import net.runelite.api.WorldView;
import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.hooks.Callbacks;
import net.runelite.api.hooks.DrawCallbacks;
import net.runelite.api.widgets.Widget;
import net.runelite.api.widgets.WidgetInfo;

/**
 * Bridge around {@link org.ixlevik.client.Client}. A RuneLite {@code net.runelite.api.Client}
 * is exposed through a dynamic proxy ({@link ApiProxy}) that answers with this adapter's methods.
 */
@Singleton
public class ClientAdapter {
    /**
     * The wrapped game client; most getters check it for null and return a default instead of
     * failing.
     */
    private final org.ixlevik.client.Client client;
    private final net.runelite.api.Client apiClient;
    /**
     * Built in the constructor with a reference back to this adapter; it supplies the scene,
     * top-level world view and buffer provider returned below.
     */
    private final GpuSceneBridge gpuSceneBridge;
    private final TextureProvider textureProvider;

    /**
     * Volatile, so a value written on one thread is visible to readers on another without locking.
     */
    @Getter
    @Setter
    private volatile Callbacks callbacks;

    @Getter
    private volatile DrawCallbacks drawCallbacks;

    /**
     * Only bit 0 is read here, by isGpu; other bits are stored but not interpreted in this class.
     */
    @Getter
    private volatile int gpuFlags;

    @Inject
    public ClientAdapter(org.ixlevik.client.Client client) {
        this.client = client;
        this.gpuSceneBridge = new GpuSceneBridge(client, this);
        this.textureProvider = GpuEntityBridges.createTextureProvider();
        // Main RuneLite bridge: proxy net.runelite.api.Client and answer with Necrotic state
        this.apiClient = ApiProxy.create(
            net.runelite.api.Client.class, this);
    }

    /** RuneLite-compatible client for plugins/injection (dynamic proxy). */
    public net.runelite.api.Client getApiClient() {
        return apiClient;
    }

    public org.ixlevik.client.Client getNecroticClient() {
        return client;
    }

    public void setDrawCallbacks(DrawCallbacks drawCallbacks) {
        // The field is stored before isGpu runs, so Scene.setGpu sees the new callbacks. When
        // callbacks are installed while already logged in, the bridge passes the current scene to
        // them at once. Clearing them with null skips that step.
        this.drawCallbacks = drawCallbacks;
        org.ixlevik.client.scene.Scene.setGpu(isGpu());
        if (drawCallbacks != null && org.ixlevik.client.Client.loggedIn) {
            gpuSceneBridge.onSceneLoaded(drawCallbacks);
        }
    }

    /**
     * Scene.setGpu is recomputed from isGpu() here and in setDrawCallbacks, so it follows both the
     * flags and the draw callbacks.
     */
    public void setGpuFlags(int gpuFlags) {
        this.gpuFlags = gpuFlags;
        org.ixlevik.client.scene.Scene.setGpu(isGpu());
    }

    /**
     * True when bit 0 of gpuFlags is set or any draw callbacks are installed; for example, flags 2
     * with no callbacks gives false, and flags 3 gives true.
     */
    public boolean isGpu() {
        return (gpuFlags & 1) != 0 || drawCallbacks != null;
    }

    public net.runelite.api.Scene getScene() {
        return gpuSceneBridge.getScene();
    }

    public WorldView getTopLevelWorldView() {
        return gpuSceneBridge.getTopLevelWorldView();
    }

    public MainBufferProvider getBufferProvider() {
        return gpuSceneBridge.getBufferProvider();
    }

    public TextureProvider getTextureProvider() {
        return textureProvider;
    }

    /**
     * Asks GpuEntityBridges for a projection on every call; nothing is cached here.
     */
    public Projection getCameraProjection() {
        return GpuEntityBridges.createProjection(client);
    }

    public GpuSceneBridge getGpuSceneBridge() {
        return gpuSceneBridge;
    }

    public int getCameraX() {
        return client != null ? client.xCameraPos : 0;
    }

    /**
     * The API's Y and Z camera axes are swapped relative to the client's fields: API Y reads
     * zCameraPos and API Z reads yCameraPos, while X maps straight across.
     */
    public int getCameraY() {
        return client != null ? client.zCameraPos : 0;
    }

    public int getCameraZ() {
        return client != null ? client.yCameraPos : 0;
    }

    /**
     * Only three states are produced: UNKNOWN without a client, otherwise LOGGED_IN or
     * LOGIN_SCREEN from the static loggedIn flag.
     */
    public GameState getGameState() {
        if (client == null) {
            return GameState.UNKNOWN;
        }
        return org.ixlevik.client.Client.loggedIn ? GameState.LOGGED_IN : GameState.LOGIN_SCREEN;
    }

    public Canvas getCanvas() {
        return client != null ? client.getCanvas() : null;
    }

    public Dimension getRealDimensions() {
        return new Dimension(org.ixlevik.client.GameRenderer.canvas_width,
            org.ixlevik.client.GameRenderer.canvas_height);
    }

    /**
     * Falls back to 512 when there is no client or the client reports a non-positive scale, so a
     * scale of 0 or -1 yields 512.
     */
    public int getScale() {
        if (client != null) {
            int scale = client.getScale();
            if (scale > 0) {
                return scale;
            }
        }
        return 512;
    }

    public int getPlane() {
        return client != null ? client.plane : 0;
    }

    public int getBaseX() {
        return client != null ? client.regionBaseX : 0;
    }

    public int getBaseY() {
        return client != null ? client.regionBaseY : 0;
    }

    /**
     * loopCycle is a static field, but it is only read when a client instance exists.
     */
    public int getGameCycle() {
        return client != null ? org.ixlevik.client.Client.loopCycle : 0;
    }

    public net.runelite.api.Player getLocalPlayer() {
        if (client == null) {
            return null;
        }
        // Prefers the instance's local player and falls back to the static myPlayer; p can still
        // be null when both are empty, and is passed on as is.
        org.ixlevik.client.media.renderable.actor.Player p = client.getLocalPlayer();
        if (p == null) {
            p = org.ixlevik.client.Client.myPlayer;
        }
        return ApiAdapters.wrapPlayer(client, p,
            client.getMyPlayerIndex());
    }

    @SuppressWarnings("UnstableApiUsage")
    public NameableContainer<Ignore> getIgnoreContainer() {
        // Builds a fresh proxy over a new IgnoreContainerBridge on each call; only findByName
        // answers with data from the client.
        return ApiProxy.create(NameableContainer.class,
            new IgnoreContainerBridge());
    }

    public net.runelite.api.Player[] getCachedPlayers() {
        if (client == null || client.playerArray == null) {
            return new net.runelite.api.Player[0];
        }
        // Keeps the client's array layout, so index i in the result is slot i in playerArray, and
        // empty slots are still passed to wrapPlayer with their index.
        net.runelite.api.Player[] out = new net.runelite.api.Player[client.playerArray.length];
        for (int i = 0; i < client.playerArray.length; i++) {
            out[i] = ApiAdapters.wrapPlayer(client, client.playerArray[i], i);
        }
        return out;
    }

    public net.runelite.api.NPC[] getCachedNPCs() {
        if (client == null || client.npcArray == null) {
            return new net.runelite.api.NPC[0];
        }
        net.runelite.api.NPC[] out = new net.runelite.api.NPC[client.npcArray.length];
        for (int i = 0; i < client.npcArray.length; i++) {
            out[i] = ApiAdapters.wrapNpc(client, client.npcArray[i], i);
        }
        return out;
    }

    /**
     * Compacts the cached array into a list, dropping null wrappers, so list positions no longer
     * match slot indices; getNpcs below does the same for NPCs.
     */
    public List<net.runelite.api.Player> getPlayers() {
        List<net.runelite.api.Player> list = new ArrayList<>();
        for (net.runelite.api.Player p : getCachedPlayers()) {
            if (p != null) {
                list.add(p);
            }
        }
        return list;
    }

    public List<net.runelite.api.NPC> getNpcs() {
        List<net.runelite.api.NPC> list = new ArrayList<>();
        for (net.runelite.api.NPC n : getCachedNPCs()) {
            if (n != null) {
                list.add(n);
            }
        }
        return list;
    }

    public Widget getWidget(int groupId, int childId) {
        return getWidget(WidgetInfo.PACK(groupId, childId));
    }

    public Widget getWidget(WidgetInfo widget) {
        return widget == null ? null : getWidget(widget.getId());
    }

    /**
     * Two lookups are tried. If the high 16 bits are non-zero, the value is treated as a packed id
     * and its child part alone indexes interfaceCache, provided the child is positive, in range
     * and non-null. If that fails, or the high bits are zero, the whole value is used as an index.
     * A negative value takes the first path and is then rejected by the bounds check.
     */
    public Widget getWidget(int packedId) {
        if (org.ixlevik.client.cache.media.RSInterface.interfaceCache == null) {
            return null;
        }
        if ((packedId >>> 16) != 0) {
            int child = WidgetInfo.TO_CHILD(packedId);
            if (child > 0
                && child < org.ixlevik.client.cache.media.RSInterface.interfaceCache.length
                && org.ixlevik.client.cache.media.RSInterface.interfaceCache[child] != null) {
                return ApiAdapters.wrapWidget(
                    org.ixlevik.client.cache.media.RSInterface.interfaceCache[child]);
            }
        }
        // Rejects negative ids and ids past the cache end; an in-range empty slot is still passed
        // to wrapWidget as null.
        if (packedId < 0 || packedId >= org.ixlevik.client.cache.media.RSInterface.interfaceCache.length) {
            return null;
        }
        return ApiAdapters.wrapWidget(
            org.ixlevik.client.cache.media.RSInterface.interfaceCache[packedId]);
    }

    public int getMouseX() {
        return client != null ? client.mouseX() : 0;
    }

    public int getMouseY() {
        return client != null ? client.mouseY() : 0;
    }

    public boolean isMenuOpen() {
        return client != null && client.menuOpen;
    }

    public String[] getMenuOptions() {
        return client != null ? client.menuActionName : new String[0];
    }

    public MenuEntry[] getMenuEntries() {
        if (client == null) {
            return new MenuEntry[0];
        }
        // A negative row count is clamped to 0, giving an empty array. Each entry reads every
        // parallel array at the same index, a missing array contributes an empty option or 0, and
        // the target is always passed as an empty string.
        int count = Math.max(0, client.menuActionRow);
        MenuEntry[] entries = new MenuEntry[count];
        for (int i = 0; i < count; i++) {
            String option = client.menuActionName != null ? client.menuActionName[i] : "";
            int id = client.menuActionCmd1 != null ? client.menuActionCmd1[i] : 0;
            int opcode = client.menuActionID != null ? client.menuActionID[i] : 0;
            int cmd2 = client.menuActionCmd2 != null ? client.menuActionCmd2[i] : 0;
            int cmd3 = client.menuActionCmd3 != null ? client.menuActionCmd3[i] : 0;
            entries[i] = ApiAdapters.menuEntry(
                option, "", id, opcode, cmd2, cmd3);
        }
        return entries;
    }

    /**
     * Out-of-range ids, including negatives, read as 0, so an unset varp and an invalid id look
     * the same to callers.
     */
    public int getVarpValue(int varpId) {
        if (client != null && client.variousSettings != null
            && varpId >= 0 && varpId < client.variousSettings.length) {
            return client.variousSettings[varpId];
        }
        return 0;
    }

    public int getBoostedSkillLevel(net.runelite.api.Skill skill) {
        return skillLevel(client != null ? client.currentStats : null, skill);
    }

    public int getRealSkillLevel(net.runelite.api.Skill skill) {
        return skillLevel(client != null ? client.maxStats : null, skill);
    }

    public int getSkillExperience(net.runelite.api.Skill skill) {
        return skillLevel(client != null ? client.currentExp : null, skill);
    }

    /**
     * Uses the Skill enum ordinal as the array index, so the client's stat arrays must follow the
     * enum's order. OVERALL, a null array or an ordinal past the array end all give 0; the same
     * helper serves boosted levels, real levels and experience.
     */
    private static int skillLevel(int[] arr, net.runelite.api.Skill skill) {
        if (arr == null || skill == net.runelite.api.Skill.OVERALL) {
            return 0;
        }
        int idx = skill.ordinal();
        if (idx < 0 || idx >= arr.length) {
            return 0;
        }
        return arr[idx];
    }

    public boolean isClientThread() {
        return client != null && client.isClientThread();
    }

    public Thread getClientThread() {
        return client != null ? client.getClientThread() : null;
    }

    public void stopNow() {
        if (client != null) {
            client.stopNow();
        }
    }

    public WorldPoint getCameraWorldPosition() {
        // Stands in the local player's world tile for the camera position; null when there is no
        // local player.
        net.runelite.api.Player local = getLocalPlayer();
        return local != null ? local.getWorldLocation() : null;
    }

    public LocalPoint getLocalDestinationLocation() {
        return null;
    }

    public int getViewportWidth() {
        // Uses the game screen image's size when that image exists and otherwise the full canvas
        // size from getRealDimensions.
        return client != null && client.gameScreenIP != null
            ? client.gameScreenIP.width : getRealDimensions().width;
    }

    public int getViewportHeight() {
        return client != null && client.gameScreenIP != null
            ? client.gameScreenIP.height : getRealDimensions().height;
    }

    /**
     * The floating-point camera values are the integer ones widened, so they carry no fractional
     * part.
     */
    public float getCameraFpX() {
        return getCameraX();
    }

    public float getCameraFpY() {
        return getCameraY();
    }

    public float getCameraFpZ() {
        return getCameraZ();
    }

    public float getCameraFpPitch() {
        return getCameraPitch();
    }

    public float getCameraFpYaw() {
        return getCameraYaw();
    }

    /**
     * Pitch comes from yCameraCurve and yaw from xCameraCurve.
     */
    public int getCameraPitch() {
        return client != null ? client.yCameraCurve : 0;
    }

    public int getCameraYaw() {
        return client != null ? client.xCameraCurve : 0;
    }

    public int getViewportXOffset() {
        return client != null ? client.gameScreenDrawX : 0;
    }

    public int getViewportYOffset() {
        return client != null ? client.gameScreenDrawY : 0;
    }

    public int getCanvasWidth() {
        return org.ixlevik.client.GameRenderer.canvas_width;
    }

    public int getCanvasHeight() {
        return org.ixlevik.client.GameRenderer.canvas_height;
    }

    /**
     * The focal point getters return the camera position itself, with the same Y and Z swap.
     */
    public float getCameraFocalPointX() {
        return getCameraX();
    }

    public void setCameraFocalPointX(float x) {}

    public float getCameraFocalPointY() {
        return getCameraY();
    }

    public void setCameraFocalPointY(float y) {}

    public float getCameraFocalPointZ() {
        return getCameraZ();
    }

    public void setCameraFocalPointZ(float z) {}

    public int get3dZoom() {
        return getScale();
    }

    public net.runelite.api.NPC getFollower() {
        return null;
    }

    /**
     * Treats any canvas width other than 765 as resized; the height is not checked.
     */
    public boolean isResized() {
        return getCanvasWidth() != 765;
    }

    public void resizeCanvas() {}

    public net.runelite.api.ItemComposition getItemDefinition(int itemId) {
        return ApiAdapters.wrapItem(itemId);
    }

    public net.runelite.api.NPCComposition getNpcDefinition(int npcId) {
        return ApiAdapters.wrapNpcDef(npcId);
    }

    public net.runelite.api.WorldView getWorldView(int id) {
        // Only id 0 resolves, to the top-level world view; every other id gives null.
        return id == 0 ? getTopLevelWorldView() : null;
    }

    public String[] getMenuTargets() {
        return new String[0];
    }

    public int getMenuOptionCount() {
        return client != null ? client.menuActionRow : 0;
    }

    public int getVarbitValue(int varbitId) {
        return 0;
    }

    public Point getMouseCanvasPosition() {
        return new Point(getMouseX(), getMouseY());
    }

    public long getAccountHash() {
        return 0L;
    }

    public String getUsername() {
        // The username lives in a static field on the client class; the setter ignores the value
        // when there is no client instance.
        return client != null ? org.ixlevik.client.Client.myUsername : null;
    }

    public void setUsername(String username) {
        if (client != null) {
            org.ixlevik.client.Client.myUsername = username;
        }
    }

    @SuppressWarnings("UnstableApiUsage")
    private final class IgnoreContainerBridge {
        public int getCount() {
            return 0;
        }

        public int getSize() {
            return 0;
        }

        public Ignore[] getMembers() {
            return new Ignore[0];
        }

        public Ignore findByName(String name) {
            // Builds a new Ignore proxy for each hit, carrying only the queried name; a null name
            // or a name the client does not ignore returns null.
            if (client != null && name != null && client.isIgnored(name)) {
                return ApiProxy.create(Ignore.class,
                    new IgnoreBridge(name));
            }
            return null;
        }
    }

    /**
     * Target object for an Ignore proxy; it holds the name it was found by and reports no previous
     * name.
     */
    private static final class IgnoreBridge {
        private final String name;

        IgnoreBridge(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public String getPrevName() {
            return null;
        }
    }
}
