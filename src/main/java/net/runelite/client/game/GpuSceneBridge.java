/*
 * Adapts the client's own world scene, tiles, tile paints, tile models and game-screen buffer into
 * RuneLite API objects so a DrawCallbacks renderer can load and draw them. getScene wraps the
 * current world scene in a Scene proxy and, whenever that scene object changes, drops the cached
 * padded heights and clears the shared tile, paint, model and entity proxy caches. drawGpuScene
 * then drives either the zone passes or the per-tile paint and model callbacks, based on one flag
 * bit. onSceneLoaded hands the same Scene to the renderer's load and swap calls, and drawGpuFrame
 * presents the frame. Terrain heights are copied into a wider padded grid that is cached against
 * the identity of the source array.
 */
package net.runelite.client.game;

import java.awt.Image;
import java.util.Collections;
import java.util.Iterator;

import javax.annotation.Nullable;

import net.runelite.api.DecorativeObject;
import net.runelite.api.Deque;
import net.runelite.api.GameObject;
import net.runelite.api.GroundObject;
import net.runelite.api.IndexedObjectSet;
import net.runelite.api.ItemLayer;
import net.runelite.api.MainBufferProvider;
import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.runelite.api.Point;
import net.runelite.api.Projection;
import net.runelite.api.Scene;
import net.runelite.api.SceneTileModel;
import net.runelite.api.SceneTilePaint;
import net.runelite.api.Tile;
import net.runelite.api.WallObject;
import net.runelite.api.WorldEntity;
import net.runelite.api.WorldView;
import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.hooks.DrawCallbacks;

import org.ixlevik.client.Client;
import org.ixlevik.client.media.ProducingGraphicsBuffer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class GpuSceneBridge
{
	private static final Logger log = LoggerFactory.getLogger(GpuSceneBridge.class);
	/**
	 * Weak keys keep one proxy per client object without keeping that object alive after the scene
	 * drops it; paint and model proxies are kept softly, since their bridges hold state for the
	 * callbacks. The caches are static, so they are shared by every bridge instance, and they are
	 * synchronized because computeIfAbsent can run off the draw thread.
	 */
	private static final ProxyCache<Tile> TILE_PROXIES = new ProxyCache<>(false);
	private static final ProxyCache<SceneTilePaint> PAINT_PROXIES = new ProxyCache<>(true);
	private static final ProxyCache<SceneTileModel> MODEL_PROXIES = new ProxyCache<>(true);

	/**
	 * Client whose world scene, game-screen buffer, plane and region base are read; the getters
	 * that read it check for null first and return null or 0.
	 */
	private final Client necrotic;
	private final ClientAdapter clientAdapter;

	/**
	 * These proxies are volatile because getScene and the other getters may run on more than one
	 * thread, and a proxy that one thread publishes must be visible to the others.
	 */
	private volatile Scene sceneProxy;
	private volatile WorldView worldViewProxy;
	private volatile MainBufferProvider bufferProvider;
	/**
	 * The world scene that sceneProxy was built for. getScene compares it by identity to decide
	 * whether to rebuild.
	 */
	private volatile org.ixlevik.client.scene.Scene boundNecroticScene;

	// Cached per source heights array. Invalidated when Scene changes.
	private int[][][] cachedExtendedHeights;
	/**
	 * The source array the padded copy was made from. The copy is reused only while
	 * getTileHeightsArray returns this same array object.
	 */
	private int[][][] cachedExtendedHeightsSrc;

	public GpuSceneBridge(Client necrotic, ClientAdapter clientAdapter)
	{
		this.necrotic = necrotic;
		this.clientAdapter = clientAdapter;
	}

	// ---- Scene / proxies ----

	public Scene getScene()
	{
		org.ixlevik.client.scene.Scene scene = necrotic != null ? necrotic.getWorldScene() : null;
		// With no scene both fields are reset, so the first non-null scene after this always gets
		// a fresh proxy.
		if (scene == null)
		{
			sceneProxy = null;
			boundNecroticScene = null;
			return null;
		}
		// A new scene object means every cached tile, paint and model proxy belongs to the old
		// scene. The caches are static, so clearing them here affects every bridge instance.
		if (sceneProxy == null || boundNecroticScene != scene)
		{
			boundNecroticScene = scene;
			sceneProxy = ApiProxy.create(Scene.class, new SceneBridge(this, necrotic, scene));
			cachedExtendedHeights = null;
			cachedExtendedHeightsSrc = null;
			TILE_PROXIES.clear();
			PAINT_PROXIES.clear();
			MODEL_PROXIES.clear();
			GpuEntityBridges.clearCaches();
		}
		return sceneProxy;
	}

	public WorldView getTopLevelWorldView()
	{
		// Created lazily once and never rebuilt, because WorldViewBridge reads everything through
		// this bridge on each call.
		if (worldViewProxy == null)
		{
			worldViewProxy = ApiProxy.create(WorldView.class, new WorldViewBridge(this));
		}
		return worldViewProxy;
	}

	public MainBufferProvider getBufferProvider()
	{
		ProducingGraphicsBuffer buf = necrotic != null ? necrotic.gameScreenIP : null;
		// A missing buffer drops the proxy. Once a buffer exists the proxy is created once; it
		// reads gameScreenIP on every call, so it keeps working after the buffer object is
		// replaced.
		if (buf == null)
		{
			bufferProvider = null;
			return null;
		}
		if (bufferProvider == null)
		{
			bufferProvider = ApiProxy.create(MainBufferProvider.class, new BufferProviderBridge(necrotic));
		}
		return bufferProvider;
	}

	// ---- Draw hooks ----

	/**
	 * Drive a full scene draw through the given draw callbacks.
	 * Returns true if the draw was executed (even if zero tiles ended up visible).
	 */
	public boolean drawGpuScene(DrawCallbacks callbacks,
		int cameraX, int cameraY, int cameraZ,
		int pitch, int yaw, int plane)
	{
		// A false result means the draw did not run: there were no callbacks, there was no scene,
		// or a callback threw an exception.
		if (callbacks == null)
		{
			return false;
		}
		Scene scene = getScene();
		if (scene == null)
		{
			return false;
		}
		try
		{
			Projection projection = GpuEntityBridges.createProjection(necrotic);
			int flags = clientAdapter.getGpuFlags();
			// Bit 0x10 of the adapter's GPU flags selects the zone passes; otherwise the renderer
			// gets one drawScene call followed by a callback for each tile.
			if ((flags & 0x10) != 0)
			{
				// Zone-based draw path.
				callbacks.preSceneDraw(scene, projection, cameraX, cameraY, cameraZ, pitch, yaw, 0, 0, plane,
					Collections.emptySet());

				// With 13 zones per axis the opaque loop makes 13 × 13 = 169 drawZoneOpaque calls
				// before pass 0 runs.
				int zones = 13;
				// Opaque pass over every zone.
				for (int zx = 0; zx < zones; zx++)
				{
					for (int zz = 0; zz < zones; zz++)
					{
						callbacks.drawZoneOpaque(projection, scene, zx, zz);
					}
				}
				callbacks.drawPass(projection, scene, 0);

				// Alpha pass for each level.
				for (int level = 0; level < 4; level++)
				{
					for (int zx = 0; zx < zones; zx++)
					{
						for (int zz = 0; zz < zones; zz++)
						{
							callbacks.drawZoneAlpha(projection, scene, level, zx, zz);
						}
					}
				}
				callbacks.drawPass(projection, scene, 1);
				callbacks.postSceneDraw(scene);
			}
			else
			{
				// The callbacks run in a fixed order: drawScene first, then the paint and model of
				// each tile, then postDrawScene.
				callbacks.drawScene(cameraX, cameraY, cameraZ, pitch, yaw, plane);
				drawSoftwareTileCallbacks(callbacks, scene);
				callbacks.postDrawScene();
			}
			return true;
		}
		catch (Exception e)
		{
			log.warn("GPU scene draw failed; falling back to software", e);
			return false;
		}
	}

	public void drawGpuFrame(DrawCallbacks callbacks, int overlayColor)
	{
		if (callbacks == null)
		{
			return;
		}
		try
		{
			callbacks.draw(overlayColor);
		}
		catch (Exception e)
		{
			log.warn("GPU frame present failed", e);
		}
	}

	public void onSceneLoaded(DrawCallbacks callbacks)
	{
		if (callbacks == null)
		{
			return;
		}
		Scene scene = getScene();
		if (scene == null)
		{
			return;
		}
		try
		{
			// The world-view overload of loadScene runs first, then the scene-only overload, and
			// swapScene runs last. A failure is logged and is not rethrown.
			callbacks.loadScene(getTopLevelWorldView(), scene);
			callbacks.loadScene(scene);
			callbacks.swapScene(scene);
			log.info("GPU scene load/swap completed");
		}
		catch (Exception e)
		{
			log.warn("GPU scene load/swap failed", e);
		}
	}

	private void drawSoftwareTileCallbacks(DrawCallbacks callbacks, Scene scene)
	{
		// Reads the raw tile array directly instead of going through the Scene proxy, and skips
		// null levels, rows and tiles.
		org.ixlevik.client.scene.Scene worldScene = necrotic.getWorldScene();
		if (worldScene == null)
		{
			return;
		}
		org.ixlevik.client.scene.tile.Tile[][][] tiles = worldScene.getTilesArray();
		if (tiles == null)
		{
			return;
		}
		for (int z = 0; z < tiles.length; z++)
		{
			org.ixlevik.client.scene.tile.Tile[][] level = tiles[z];
			if (level == null)
			{
				continue;
			}
			for (int x = 0; x < level.length; x++)
			{
				org.ixlevik.client.scene.tile.Tile[] row = level[x];
				if (row == null)
				{
					continue;
				}
				for (int y = 0; y < row.length; y++)
				{
					org.ixlevik.client.scene.tile.Tile tile = row[y];
					if (tile == null)
					{
						continue;
					}
					if (tile.aClass43_1311 != null)
					{
						// Going through the cache gives the same paint proxy frame after frame, so
						// any buffer offsets the renderer stored on it are still there on the next
						// draw.
						SceneTilePaint paint = wrapPaint(tile.aClass43_1311);
						if (paint != null)
						{
							callbacks.drawScenePaint(scene, paint, z, x, y);
						}
					}
					if (tile.aClass40_1312 != null)
					{
						SceneTileModel model = wrapModel(tile.aClass40_1312);
						if (model != null)
						{
							callbacks.drawSceneTileModel(scene, model, x, y);
						}
					}
				}
			}
		}
	}

	// ---- Static proxy wrappers ----

	@Nullable
	static Tile wrapTile(Client client, org.ixlevik.client.scene.tile.Tile tile)
	{
		if (tile == null)
		{
			return null;
		}
		// Returns the same proxy for the same tile while that proxy is held. Callers may
		// therefore compare proxies by identity.
		return TILE_PROXIES.computeIfAbsent(tile, t -> ApiProxy.create(Tile.class, new TileBridge(client, tile)));
	}

	@Nullable
	static SceneTilePaint wrapPaint(org.ixlevik.client.scene.tile.SceneTilePaint paint)
	{
		if (paint == null)
		{
			return null;
		}
		// There is one proxy per paint until the cache is cleared, which keeps the renderer's
		// buffer bookkeeping in PaintBridge attached to that paint.
		return PAINT_PROXIES.computeIfAbsent(paint,
			p -> ApiProxy.create(SceneTilePaint.class, new PaintBridge(paint)));
	}

	@Nullable
	static SceneTileModel wrapModel(org.ixlevik.client.scene.tile.SceneTileModel model)
	{
		if (model == null)
		{
			return null;
		}
		return MODEL_PROXIES.computeIfAbsent(model,
			m -> ApiProxy.create(SceneTileModel.class, new ModelBridge(model)));
	}

	// ---- Scene bridge ----

	private static final class SceneBridge
	{
		/**
		 * Backs the Scene proxy built by getScene. Its per-scene arrays are dropped along with it
		 * when getScene rebuilds for a new scene.
		 */
		private final GpuSceneBridge bridge;
		private final Client client;
		private final org.ixlevik.client.scene.Scene scene;

		/**
		 * A proxy-tile mirror of the scene's tile array. getTiles reuses it and refills it in
		 * place.
		 */
		private Tile[][][] cachedTiles;
		private Tile[][][] cachedExtendedTiles;
		private short[][][] underlayIds;
		private short[][][] overlayIds;
		private int[][][] roofs;
		private byte[][][] extendedTileSettings;

		SceneBridge(GpuSceneBridge bridge, Client client, org.ixlevik.client.scene.Scene scene)
		{
			this.bridge = bridge;
			this.client = client;
			this.scene = scene;
		}

		/**
		 * Each call rewraps every slot, so a tile that has left the scene becomes null through
		 * wrapTile. Arrays are reallocated only at a level whose length has changed. Callers share
		 * the returned array, and the next call overwrites it.
		 */
		public Tile[][][] getTiles()
		{
			org.ixlevik.client.scene.tile.Tile[][][] src = scene.getTilesArray();
			if (src == null)
			{
				return null;
			}
			if (cachedTiles == null || cachedTiles.length != src.length)
			{
				cachedTiles = new Tile[src.length][][];
			}
			for (int z = 0; z < src.length; z++)
			{
				org.ixlevik.client.scene.tile.Tile[][] level = src[z];
				if (level == null)
				{
					cachedTiles[z] = null;
					continue;
				}
				if (cachedTiles[z] == null || cachedTiles[z].length != level.length)
				{
					cachedTiles[z] = new Tile[level.length][];
				}
				for (int x = 0; x < level.length; x++)
				{
					org.ixlevik.client.scene.tile.Tile[] row = level[x];
					if (row == null)
					{
						cachedTiles[z][x] = null;
						continue;
					}
					if (cachedTiles[z][x] == null || cachedTiles[z][x].length != row.length)
					{
						cachedTiles[z][x] = new Tile[row.length];
					}
					for (int y = 0; y < row.length; y++)
					{
						cachedTiles[z][x][y] = wrapTile(client, row[y]);
					}
				}
			}
			return cachedTiles;
		}

		public Tile[][][] getExtendedTiles()
		{
			Tile[][][] sceneTiles = getTiles();
			if (sceneTiles == null)
			{
				return null;
			}
			// The offset is (184 − 104) / 2 = 40, so scene tile (0,0) lands at (40,40) and tile
			// (103,103) at (143,143). Only that inner 104 × 104 block is rewritten; the border
			// stays null.
			int ext = 184;
			int sceneSize = 104;
			int offset = (ext - sceneSize) / 2;
			if (cachedExtendedTiles == null)
			{
				// Allocated once, using the level count seen on the first call. The code expects
				// each non-null row to hold 104 tiles.
				cachedExtendedTiles = new Tile[sceneTiles.length][ext][ext];
			}
			for (int z = 0; z < sceneTiles.length; z++)
			{
				for (int x = 0; x < sceneSize; x++)
				{
					for (int y = 0; y < sceneSize; y++)
					{
						cachedExtendedTiles[z][x + offset][y + offset] =
							sceneTiles[z] != null && sceneTiles[z][x] != null ? sceneTiles[z][x][y] : null;
					}
				}
			}
			return cachedExtendedTiles;
		}

		public byte[][][] getExtendedTileSettings()
		{
			int ext = 184;
			if (extendedTileSettings == null)
			{
				extendedTileSettings = new byte[4][ext][ext];
			}
			// Uses the same 40-cell offset as getExtendedTiles. The copy is bounded by four levels
			// and by the real array lengths, and when tileFlags is null the last copied values are
			// returned unchanged.
			byte[][][] flags = client.tileFlags;
			if (flags != null)
			{
				int offset = (ext - 104) / 2;
				for (int z = 0; z < Math.min(4, flags.length); z++)
				{
					for (int x = 0; x < 104 && x < flags[z].length; x++)
					{
						for (int y = 0; y < 104 && y < flags[z][x].length; y++)
						{
							extendedTileSettings[z][x + offset][y + offset] = flags[z][x][y];
						}
					}
				}
			}
			return extendedTileSettings;
		}

		public int[][][] getRoofs()
		{
			if (roofs == null)
			{
				// Roofs are not tracked: return an empty dataset.
				roofs = new int[4][104][104];
			}
			return roofs;
		}

		public short[][][] getUnderlayIds()
		{
			// Zero-filled 4 × 104 × 104 arrays are allocated on the first call, and each later
			// call returns that same array.
			if (underlayIds == null)
			{
				underlayIds = new short[4][104][104];
			}
			return underlayIds;
		}

		public short[][][] getOverlayIds()
		{
			if (overlayIds == null)
			{
				overlayIds = new short[4][104][104];
			}
			return overlayIds;
		}

		public byte[][][] getTileShapes()
		{
			return new byte[4][104][104];
		}

		public int getDrawDistance()
		{
			// The view distance is a static field on the client's scene class, so setting it
			// changes the value seen by every scene.
			return org.ixlevik.client.scene.Scene.viewDistance;
		}

		public void setDrawDistance(int distance)
		{
			org.ixlevik.client.scene.Scene.viewDistance = distance;
		}

		public int getWorldViewId()
		{
			return 0;
		}

		public int getMinLevel()
		{
			return 0;
		}

		public void setMinLevel(int level)
		{
			// no-op
		}

		public int[][][] getTileHeights()
		{
			// Use the extended 185x185 heights so terrain projects correctly.
			return bridge.getExtendedTileHeights();
		}

		public int getBaseX()
		{
			// Read live from the client, so the value follows region changes without the proxy
			// being rebuilt.
			return client.regionBaseX;
		}

		public int getBaseY()
		{
			return client.regionBaseY;
		}

		public boolean isInstance()
		{
			return false;
		}

		public int[] getMapRegions()
		{
			return null;
		}
	}

	// ---- Extended tile heights (185x185) ----

	int[][][] getExtendedTileHeights()
	{
		// Builds a 185-wide grid with source height [z][x][y] stored at [z][x+40][y+40]; for
		// example, [0][0][0] goes to [0][40][40]. The bound x + 40 < 185 lets source indices up to
		// 144 through. Cells with no source value stay 0.
		org.ixlevik.client.scene.Scene scene = necrotic != null ? necrotic.getWorldScene() : null;
		int[][][] src = scene != null ? scene.getTileHeightsArray() : null;
		if (src == null)
		{
			return null;
		}
		// This is an identity check: the copy is rebuilt only when a different array object comes
		// back, or after getScene has cleared the cache.
		if (cachedExtendedHeights != null && cachedExtendedHeightsSrc == src)
		{
			return cachedExtendedHeights;
		}
		int ext = 185;
		int offset = 40; // (184 - 104) / 2
		// Each rebuild allocates a new array, so a copy handed out earlier is never modified.
		int[][][] out = new int[src.length][ext][ext];
		for (int z = 0; z < src.length; z++)
		{
			int[][] level = src[z];
			if (level == null)
			{
				continue;
			}
			for (int x = 0; x < level.length && x + offset < ext; x++)
			{
				int[] col = level[x];
				if (col == null)
				{
					continue;
				}
				for (int y = 0; y < col.length && y + offset < ext; y++)
				{
					out[z][x + offset][y + offset] = col[y];
				}
			}
		}
		cachedExtendedHeights = out;
		cachedExtendedHeightsSrc = src;
		return out;
	}

	// ---- Tile/Paint/Model bridges ----

	private static final class TileBridge
	{
		/**
		 * Used for the region base and passed on to the entity wrappers. Every getter reads the
		 * wrapped tile live.
		 */
		private final Client client;
		private final org.ixlevik.client.scene.tile.Tile tile;

		TileBridge(Client client, org.ixlevik.client.scene.tile.Tile tile)
		{
			this.client = client;
			this.tile = tile;
		}

		public SceneTilePaint getSceneTilePaint()
		{
			return wrapPaint(tile.aClass43_1311);
		}

		public SceneTileModel getSceneTileModel()
		{
			return wrapModel(tile.aClass40_1312);
		}

		public int getPlane()
		{
			return tile.plane;
		}

		public int getRenderLevel()
		{
			return tile.originalPlane;
		}

		public Point getSceneLocation()
		{
			return new Point(tile.tileX, tile.tileY);
		}

		public LocalPoint getLocalLocation()
		{
			// A tile spans 128 local units and the +64 offset gives its centre; for tileX = 10
			// that is 10 × 128 + 64 = 1344.
			return new LocalPoint((tile.tileX << 7) + 64, (tile.tileY << 7) + 64);
		}

		public WorldPoint getWorldLocation()
		{
			// Adds the region base to the scene coordinates; for example, base 3200 plus tileX 10
			// gives world x 3210.
			return new WorldPoint(client.regionBaseX + tile.tileX, client.regionBaseY + tile.tileY, tile.plane);
		}

		public Tile getBridge()
		{
			// Wraps aClass30_Sub3_1329 through the same tile cache, so a null field gives null.
			return wrapTile(client, tile.aClass30_Sub3_1329);
		}

		public GameObject[] getGameObjects()
		{
			// A tile with no object array gives an empty array rather than null. Otherwise the
			// result is a new array of the same length on every call.
			org.ixlevik.client.scene.tile.GameObject[] src = tile.obj5Array;
			if (src == null)
			{
				return new GameObject[0];
			}
			GameObject[] out = new GameObject[src.length];
			for (int i = 0; i < src.length; i++)
			{
				out[i] = GpuEntityBridges.wrapGameObject(client, src[i]);
			}
			return out;
		}

		public WallObject getWallObject()
		{
			return GpuEntityBridges.wrapWall(client, tile.obj1);
		}

		public DecorativeObject getDecorativeObject()
		{
			return GpuEntityBridges.wrapDecor(client, tile.obj2);
		}

		public GroundObject getGroundObject()
		{
			return GpuEntityBridges.wrapGround(client, tile.obj3);
		}

		public ItemLayer getItemLayer()
		{
			return GpuEntityBridges.wrapItemLayer(client, tile.obj4);
		}
	}

	private static final class PaintBridge
	{
		/**
		 * Colours, texture and flatness are read live from this paint. The colour and texture
		 * setters leave it untouched.
		 */
		private final org.ixlevik.client.scene.tile.SceneTilePaint paint;
		/**
		 * -1 means the renderer has not yet assigned a buffer position. These values last only as
		 * long as this bridge, which is one reason the proxy is cached per paint.
		 */
		private int bufferOffset = -1;
		private int uvBufferOffset = -1;
		private int bufferLen;

		PaintBridge(org.ixlevik.client.scene.tile.SceneTilePaint paint)
		{
			this.paint = paint;
		}

		public int getRBG()
		{
			return paint.anInt722;
		}

		public int getSwColor()
		{
			return paint.anInt716;
		}

		public void setSwColor(int color)
		{
			// Software renderer remains source of truth; ignore assignment.
		}

		public int getSeColor()
		{
			return paint.anInt717;
		}

		public void setSeColor(int color)
		{
		}

		public int getNwColor()
		{
			return paint.anInt719;
		}

		public void setNwColor(int color)
		{
		}

		public int getNeColor()
		{
			return paint.neColor;
		}

		public void setNeColor(int color)
		{
		}

		public int getTexture()
		{
			return paint.texture;
		}

		public void setTexture(int texture)
		{
		}

		public boolean isFlat()
		{
			return paint.aBoolean721;
		}

		public int getBufferOffset()
		{
			return bufferOffset;
		}

		public void setBufferOffset(int bufferOffset)
		{
			this.bufferOffset = bufferOffset;
		}

		public int getUvBufferOffset()
		{
			return uvBufferOffset;
		}

		public void setUvBufferOffset(int uvBufferOffset)
		{
			this.uvBufferOffset = uvBufferOffset;
		}

		public int getBufferLen()
		{
			return bufferLen;
		}

		public void setBufferLen(int bufferLen)
		{
			this.bufferLen = bufferLen;
		}
	}

	private static final class ModelBridge
	{
		/**
		 * The array getters return the model's own arrays rather than copies, so a write through
		 * them changes the model.
		 */
		private final org.ixlevik.client.scene.tile.SceneTileModel model;
		/**
		 * Buffer bookkeeping that works the same way as in PaintBridge: -1 until the renderer sets
		 * it, and kept per cached proxy.
		 */
		private int bufferOffset = -1;
		private int uvBufferOffset = -1;
		private int bufferLen;

		ModelBridge(org.ixlevik.client.scene.tile.SceneTileModel model)
		{
			this.model = model;
		}

		public int getModelUnderlay()
		{
			return model.anInt686;
		}

		public int getModelOverlay()
		{
			return model.anInt687;
		}

		public int getShape()
		{
			return model.anInt684;
		}

		public int getRotation()
		{
			return model.anInt685;
		}

		public int[] getFaceX()
		{
			return model.triangleA;
		}

		public int[] getFaceY()
		{
			return model.triangleB;
		}

		public int[] getFaceZ()
		{
			return model.triangleC;
		}

		public int[] getVertexX()
		{
			return model.originalVertexX;
		}

		public int[] getVertexY()
		{
			return model.originalVertexY;
		}

		public int[] getVertexZ()
		{
			return model.originalVertexZ;
		}

		public int[] getTriangleColorA()
		{
			return model.triangleHSLA;
		}

		public int[] getTriangleColorB()
		{
			return model.anIntArray677;
		}

		public int[] getTriangleColorC()
		{
			return model.anIntArray678;
		}

		public int[] getTriangleTextureId()
		{
			return model.triangleTexture;
		}

		public boolean isFlat()
		{
			return model.flat;
		}

		public int getBufferOffset()
		{
			return bufferOffset;
		}

		public void setBufferOffset(int bufferOffset)
		{
			this.bufferOffset = bufferOffset;
		}

		public int getUvBufferOffset()
		{
			return uvBufferOffset;
		}

		public void setUvBufferOffset(int uvBufferOffset)
		{
			this.uvBufferOffset = uvBufferOffset;
		}

		public int getBufferLen()
		{
			return bufferLen;
		}

		public void setBufferLen(int bufferLen)
		{
			this.bufferLen = bufferLen;
		}
	}

	// ---- Buffer bridge ----

	private static final class BufferProviderBridge
	{
		/**
		 * Every getter reads gameScreenIP again and returns null or 0 while there is no buffer.
		 */
		private final Client client;

		BufferProviderBridge(Client client)
		{
			this.client = client;
		}

		public int[] getPixels()
		{
			ProducingGraphicsBuffer buf = client.gameScreenIP;
			return buf != null ? buf.getPixels() : null;
		}

		public int getWidth()
		{
			ProducingGraphicsBuffer buf = client.gameScreenIP;
			return buf != null ? buf.width : 0;
		}

		public int getHeight()
		{
			ProducingGraphicsBuffer buf = client.gameScreenIP;
			return buf != null ? buf.height : 0;
		}

		public Image getImage()
		{
			ProducingGraphicsBuffer buf = client.gameScreenIP;
			return buf != null ? buf.getImage() : null;
		}
	}

	// ---- WorldView bridge (top-level only) ----

	private static final class WorldViewBridge
	{
		/**
		 * Delegates scene, plane, heights and region base to the outer bridge and answers as a
		 * single top-level view with id 0.
		 */
		private final GpuSceneBridge bridge;

		WorldViewBridge(GpuSceneBridge bridge)
		{
			this.bridge = bridge;
		}

		public int getId()
		{
			return 0;
		}

		public boolean isTopLevel()
		{
			return true;
		}

		public Scene getScene()
		{
			return bridge.getScene();
		}

		public int getPlane()
		{
			// Plane and region base fall back to 0 when there is no client.
			return bridge.necrotic != null ? bridge.necrotic.plane : 0;
		}

		public int[][][] getTileHeights()
		{
			return bridge.getExtendedTileHeights();
		}

		public int getSizeX()
		{
			return 104;
		}

		public int getSizeY()
		{
			return 104;
		}

		public int getBaseX()
		{
			return bridge.necrotic != null ? bridge.necrotic.regionBaseX : 0;
		}

		public int getBaseY()
		{
			return bridge.necrotic != null ? bridge.necrotic.regionBaseY : 0;
		}

		public boolean isInstance()
		{
			return false;
		}

		public Projection getMainWorldProjection()
		{
			return GpuEntityBridges.createProjection(bridge.necrotic);
		}

		public Projection getCanvasProjection()
		{
			return getMainWorldProjection();
		}

		public IndexedObjectSet<? extends Player> players()
		{
			// The entity sets are always empty, so a renderer that walks them finds no players,
			// NPCs, world entities or child views.
			return EmptyIndexedObjectSet.instance();
		}

		public IndexedObjectSet<? extends NPC> npcs()
		{
			return EmptyIndexedObjectSet.instance();
		}

		public IndexedObjectSet<? extends WorldEntity> worldEntities()
		{
			return EmptyIndexedObjectSet.instance();
		}

		public IndexedObjectSet<? extends WorldView> worldViews()
		{
			return EmptyIndexedObjectSet.instance();
		}

		public Deque getGraphicsObjects()
		{
			// A new empty deque proxy is created on each call.
			return ApiProxy.create(Deque.class, new EmptyDequeBridge());
		}
	}

	private static final class EmptyDequeBridge
	{
		/**
		 * Iteration yields nothing, and clear and addLast discard their input, so the deque always
		 * stays empty.
		 */
		public Iterator iterator()
		{
			return Collections.emptyIterator();
		}

		public void clear()
		{
		}

		public void addLast(Object o)
		{
		}
	}
}
