/*
 * Wraps the client's scene objects, renderables, models, textures and camera in small bridge
 * classes and gets RuneLite API objects for them from ApiProxy.create. Each wrap method returns
 * null for null input and otherwise looks up or creates one proxy per client object in a static
 * cache, which clearCaches empties. Most bridge getters read the client's fields on every call.
 * ModelBridge is the exception: it converts its float vertex arrays once and keeps them. Scene
 * positions become world points by adding the region base to the local coordinate shifted right by
 * 7, and texture pixels pass through rlTexturePixels to reach 128x128.
 */
package net.runelite.client.game;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.runelite.api.DecorativeObject;
import net.runelite.api.GameObject;
import net.runelite.api.GroundObject;
import net.runelite.api.ItemLayer;
import net.runelite.api.Model;
import net.runelite.api.Point;
import net.runelite.api.Projection;
import net.runelite.api.Renderable;
import net.runelite.api.Texture;
import net.runelite.api.TextureProvider;
import net.runelite.api.WallObject;
import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldPoint;

import org.ixlevik.client.Client;
import org.ixlevik.client.media.Rasterizer3D;
import org.ixlevik.client.scene.tile.GroundItem;

/**
 * Builds RuneLite API view objects over Necrotic's live scene data.
 */
public final class GpuEntityBridges
{
	/**
	 * Weak keys let a wrapper go once the client drops its scene object. Each client object keeps
	 * one stable proxy while the proxy is held, so identity checks hold across calls; model
	 * proxies are kept softly, so per-model state such as scene ids and buffer offsets holds too.
	 */
	private static final ProxyCache<GameObject> GAME_OBJECTS = new ProxyCache<>(false);
	private static final ProxyCache<WallObject> WALL_OBJECTS = new ProxyCache<>(false);
	private static final ProxyCache<DecorativeObject> DECOR_OBJECTS = new ProxyCache<>(false);
	private static final ProxyCache<GroundObject> GROUND_OBJECTS = new ProxyCache<>(false);
	private static final ProxyCache<ItemLayer> ITEM_LAYERS = new ProxyCache<>(false);
	private static final ProxyCache<Renderable> RENDERABLES = new ProxyCache<>(false);
	private static final ProxyCache<Model> MODELS = new ProxyCache<>(true);
	/**
	 * Shared by every TextureProviderBridge and keyed by the boxed Integer texture id, so two
	 * providers hand out the same Texture proxy for an id.
	 */
	private static final Map<Object, Texture> TEXTURES = Collections.synchronizedMap(new HashMap<>());

	private GpuEntityBridges() {}

	/**
	 * After this, the next wrap call builds a new proxy, so identity with proxies handed out
	 * earlier is lost and a model's scene id and buffer offsets start again at -1.
	 */
	public static void clearCaches()
	{
		GAME_OBJECTS.clear();
		WALL_OBJECTS.clear();
		DECOR_OBJECTS.clear();
		GROUND_OBJECTS.clear();
		ITEM_LAYERS.clear();
		RENDERABLES.clear();
		MODELS.clear();
		TEXTURES.clear();
	}

	@Nullable
	public static GameObject wrapGameObject(Client client, org.ixlevik.client.scene.tile.GameObject obj)
	{
		if (obj == null) return null;
		return GAME_OBJECTS.computeIfAbsent(obj, o -> ApiProxy.create(GameObject.class, new GameObjectBridge(client, obj)));
	}

	@Nullable
	public static WallObject wrapWall(Client client, org.ixlevik.client.scene.tile.WallObject obj)
	{
		if (obj == null) return null;
		return WALL_OBJECTS.computeIfAbsent(obj, o -> ApiProxy.create(WallObject.class, new WallObjectBridge(client, obj)));
	}

	@Nullable
	public static DecorativeObject wrapDecor(Client client, org.ixlevik.client.scene.tile.DecorativeObject obj)
	{
		if (obj == null) return null;
		return DECOR_OBJECTS.computeIfAbsent(obj, o -> ApiProxy.create(DecorativeObject.class, new DecorativeObjectBridge(client, obj)));
	}

	@Nullable
	public static GroundObject wrapGround(Client client, org.ixlevik.client.scene.tile.GroundObject obj)
	{
		if (obj == null) return null;
		return GROUND_OBJECTS.computeIfAbsent(obj, o -> ApiProxy.create(GroundObject.class, new GroundObjectBridge(client, obj)));
	}

	@Nullable
	public static ItemLayer wrapItemLayer(Client client, GroundItem obj)
	{
		if (obj == null) return null;
		return ITEM_LAYERS.computeIfAbsent(obj, o -> ApiProxy.create(ItemLayer.class, new ItemLayerBridge(client, obj)));
	}

	/**
	 * Models are routed to wrapModel so a model reached as a renderable and one reached directly
	 * share one entry in MODELS, along with its scene id and buffer offsets.
	 */
	@Nullable
	public static Renderable wrapRenderable(org.ixlevik.client.media.renderable.Renderable renderable)
	{
		if (renderable == null) return null;
		if (renderable instanceof org.ixlevik.client.media.renderable.Model)
		{
			return wrapModel((org.ixlevik.client.media.renderable.Model) renderable);
		}

		return RENDERABLES.computeIfAbsent(renderable, r -> ApiProxy.create(Renderable.class, new RenderableBridge(renderable)));
	}

	@Nullable
	public static Model wrapModel(org.ixlevik.client.media.renderable.Model model)
	{
		if (model == null) return null;
		return MODELS.computeIfAbsent(model, m -> ApiProxy.create(Model.class, new ModelBridge(model)));
	}

	/**
	 * Each call builds a new provider with its own brightness and textures array, though the
	 * Texture proxies inside come from the shared TEXTURES map.
	 */
	public static TextureProvider createTextureProvider()
	{
		return ApiProxy.create(TextureProvider.class, new TextureProviderBridge());
	}

	public static Projection createProjection(Client client)
	{
		return ApiProxy.create(Projection.class, new CameraProjection(client));
	}

	/**
	 * Takes the 15 bits starting at bit 14 of the uid, giving a range of 0 to 32767; for example,
	 * uid (1234 << 14) | 5 yields 1234, and the low 14 bits are ignored.
	 */
	private static int objectId(long uid)
	{
		return (int) ((uid >> 14) & 0x7FFF);
	}

	private static final class GameObjectBridge
	{
		private final Client client;
		private final org.ixlevik.client.scene.tile.GameObject obj;

		GameObjectBridge(Client client, org.ixlevik.client.scene.tile.GameObject obj)
		{
			this.client = client;
			this.obj = obj;
		}

		public long getHash() { return obj.uid; }
		public int getX() { return obj.anInt519; }
		public int getY() { return obj.anInt520; }
		public int getZ() { return obj.anInt518; }
		public int getPlane() { return obj.anInt517; }
		public int getId() { return objectId(obj.uid); }
		/**
		 * Both bounds are inclusive, so anInt523 = 10 and anInt524 = 11 give a width of 2.
		 */
		public int sizeX() { return obj.anInt524 - obj.anInt523 + 1; }
		public int sizeY() { return obj.anInt526 - obj.anInt525 + 1; }
		public Point getSceneMinLocation() { return new Point(obj.anInt523, obj.anInt525); }
		public Point getSceneMaxLocation() { return new Point(obj.anInt524, obj.anInt526); }
		/**
		 * getModelOrientation returns the same field, so the two getters always agree.
		 */
		public int getOrientation() { return obj.anInt522; }
		public int getModelOrientation() { return obj.anInt522; }
		/**
		 * The mask turns the signed byte into 0 to 255, so a stored -1 reads as 255.
		 */
		public int getConfig() { return obj.aByte530 & 0xFF; }
		public Renderable getRenderable() { return wrapRenderable(obj.aClass30_Sub2_Sub4_521); }
		public LocalPoint getLocalLocation() { return new LocalPoint(obj.anInt519, obj.anInt520); }
		public WorldPoint getWorldLocation()
		{
			// Unlike the other bridges, the plane comes from the object's own anInt517 rather than
			// client.plane. With regionBaseX 3200 and anInt519 1600, x is 3200 + (1600 >> 7) =
			// 3212.
			return new WorldPoint(client.regionBaseX + (obj.anInt519 >> 7), client.regionBaseY + (obj.anInt520 >> 7), obj.anInt517);
		}
	}

	private static final class WallObjectBridge
	{
		private final Client client;
		private final org.ixlevik.client.scene.tile.WallObject obj;

		WallObjectBridge(Client client, org.ixlevik.client.scene.tile.WallObject obj)
		{
			this.client = client;
			this.obj = obj;
		}

		public long getHash() { return obj.uid; }
		public int getX() { return obj.anInt274; }
		public int getY() { return obj.anInt275; }
		public int getZ() { return obj.anInt273; }
		/**
		 * Reports the client's current plane, not a value stored on the wall object.
		 */
		public int getPlane() { return client.plane; }
		public int getId() { return objectId(obj.uid); }
		public int getOrientationA() { return obj.orientation; }
		public int getOrientationB() { return obj.orientation1; }
		public int getConfig() { return obj.aByte281 & 0xFF; }
		public Renderable getRenderable1() { return wrapRenderable(obj.aClass30_Sub2_Sub4_278); }
		public Renderable getRenderable2() { return wrapRenderable(obj.aClass30_Sub2_Sub4_279); }
		public LocalPoint getLocalLocation() { return new LocalPoint(obj.anInt274, obj.anInt275); }
		public WorldPoint getWorldLocation()
		{
			return new WorldPoint(client.regionBaseX + (obj.anInt274 >> 7), client.regionBaseY + (obj.anInt275 >> 7), client.plane);
		}
	}

	private static final class DecorativeObjectBridge
	{
		private final Client client;
		private final org.ixlevik.client.scene.tile.DecorativeObject obj;

		DecorativeObjectBridge(Client client, org.ixlevik.client.scene.tile.DecorativeObject obj)
		{
			this.client = client;
			this.obj = obj;
		}

		public long getHash() { return obj.uid; }
		public int getX() { return obj.anInt500; }
		public int getY() { return obj.anInt501; }
		public int getZ() { return obj.anInt499; }
		public int getPlane() { return client.plane; }
		public int getId() { return objectId(obj.uid); }
		public int getXOffset() { return 0; }
		public int getYOffset() { return 0; }
		public int getXOffset2() { return 0; }
		public int getYOffset2() { return 0; }
		public int getConfig() { return obj.aByte506 & 0xFF; }
		public Renderable getRenderable() { return wrapRenderable(obj.aClass30_Sub2_Sub4_504); }
		public Renderable getRenderable2() { return null; }
		public LocalPoint getLocalLocation() { return new LocalPoint(obj.anInt500, obj.anInt501); }
		public WorldPoint getWorldLocation()
		{
			return new WorldPoint(client.regionBaseX + (obj.anInt500 >> 7), client.regionBaseY + (obj.anInt501 >> 7), client.plane);
		}
	}

	private static final class GroundObjectBridge
	{
		private final Client client;
		private final org.ixlevik.client.scene.tile.GroundObject obj;

		GroundObjectBridge(Client client, org.ixlevik.client.scene.tile.GroundObject obj)
		{
			this.client = client;
			this.obj = obj;
		}

		public long getHash() { return obj.uid; }
		public int getX() { return obj.anInt812; }
		public int getY() { return obj.anInt813; }
		public int getZ() { return obj.anInt811; }
		public int getPlane() { return client.plane; }
		public int getId() { return objectId(obj.uid); }
		public int getConfig() { return 0; }
		public Renderable getRenderable() { return wrapRenderable(obj.aClass30_Sub2_Sub4_814); }
		public LocalPoint getLocalLocation() { return new LocalPoint(obj.anInt812, obj.anInt813); }
		public WorldPoint getWorldLocation()
		{
			return new WorldPoint(client.regionBaseX + (obj.anInt812 >> 7), client.regionBaseY + (obj.anInt813 >> 7), client.plane);
		}
	}

	private static final class ItemLayerBridge
	{
		private final Client client;
		private final GroundItem obj;

		ItemLayerBridge(Client client, GroundItem obj)
		{
			this.client = client;
			this.obj = obj;
		}

		public long getHash() { return obj.uid; }
		public int getX() { return obj.anInt46; }
		public int getY() { return obj.anInt47; }
		public int getZ() { return obj.anInt45; }
		public int getPlane() { return client.plane; }
		public int getId() { return objectId(obj.uid); }
		public int getHeight() { return obj.anInt52; }
		public Renderable getBottom() { return wrapRenderable(obj.aClass30_Sub2_Sub4_48); }
		public Renderable getMiddle() { return wrapRenderable(obj.aClass30_Sub2_Sub4_49); }
		public Renderable getTop() { return wrapRenderable(obj.aClass30_Sub2_Sub4_50); }
		/**
		 * Unlike the other bridges, ItemLayerBridge has no getWorldLocation.
		 */
		public LocalPoint getLocalLocation() { return new LocalPoint(obj.anInt46, obj.anInt47); }
	}

	private static final class RenderableBridge
	{
		private final org.ixlevik.client.media.renderable.Renderable renderable;

		RenderableBridge(org.ixlevik.client.media.renderable.Renderable renderable)
		{
			this.renderable = renderable;
		}

		/**
		 * Wraps whatever getRotatedModel returns at call time, so the proxy can change as the
		 * renderable does, and a null result gives null.
		 */
		public Model getModel() { return wrapModel(renderable.getRotatedModel()); }
		public int getModelHeight() { return renderable.modelHeight; }
		/**
		 * Writes straight through to the client's renderable, so the change is seen by the client
		 * too.
		 */
		public void setModelHeight(int modelHeight) { renderable.modelHeight = modelHeight; }
	}

	private static final class ModelBridge
	{
		private final org.ixlevik.client.media.renderable.Model model;
		/**
		 * Filled on first request from the model's int arrays and reused after that; a null source
		 * array becomes an empty array.
		 */
		private float[] vx;
		private float[] vy;
		private float[] vz;
		/**
		 * Held only on this bridge. The value persists across calls because MODELS keeps one proxy
		 * per model, and -1 means unset.
		 */
		private int sceneId = -1;
		private int bufferOffset = -1;
		private int uvBufferOffset = -1;

		ModelBridge(org.ixlevik.client.media.renderable.Model model)
		{
			this.model = model;
		}

		public int getVerticesCount() { return model.verticesCount; }
		public float[] getVerticesX() { return vx != null ? vx : (vx = toFloat(model.verticesX)); }
		public float[] getVerticesY() { return vy != null ? vy : (vy = toFloat(model.verticesY)); }
		public float[] getVerticesZ() { return vz != null ? vz : (vz = toFloat(model.verticesZ)); }
		public int getFaceCount() { return model.trianglesCount; }
		/**
		 * Face index arrays are the model's live arrays, not copies, so writes through them change
		 * the model.
		 */
		public int[] getFaceIndices1() { return model.trianglesX; }
		public int[] getFaceIndices2() { return model.trianglesY; }
		public int[] getFaceIndices3() { return model.trianglesZ; }
		/**
		 * A new byte array is built on each call; values keep only their low 8 bits, so 255
		 * becomes -1 and 300 becomes 44.
		 */
		public byte[] getFaceTransparencies() { return toBytes(model.alphas); }
		public short[] getFaceTextures() { return null; }
		/**
		 * When the model has no per-vertex colour array, all three colour getters fall back to the
		 * same model.colors array.
		 */
		public int[] getFaceColors1() { return model.colorsX != null ? model.colorsX : model.colors; }
		public int[] getFaceColors2() { return model.colorsY != null ? model.colorsY : model.colors; }
		public int[] getFaceColors3() { return model.colorsZ != null ? model.colorsZ : model.colors; }
		public byte[] getFaceRenderPriorities() { return toBytes(model.priorities); }
		public int getBottomY() { return model.bottomY; }
		public int getRadius() { return 0; }
		public int getDiameter() { return 0; }
		public int getXYZMag() { return model.XYZMag; }
		public int getSceneId() { return sceneId; }
		public void setSceneId(int sceneId) { this.sceneId = sceneId; }
		public int getBufferOffset() { return bufferOffset; }
		public void setBufferOffset(int bufferOffset) { this.bufferOffset = bufferOffset; }
		public int getUvBufferOffset() { return uvBufferOffset; }
		public void setUvBufferOffset(int uvBufferOffset) { this.uvBufferOffset = uvBufferOffset; }
		/**
		 * Returns whatever MODELS holds for this model at call time, which is normally the proxy
		 * wrapModel handed out.
		 */
		public Model getModel() { return MODELS.get(model); }
		public int getModelHeight() { return model.modelHeight; }
		public void setModelHeight(int modelHeight) { model.modelHeight = modelHeight; }
		public Model rotateY90Ccw() { return getModel(); }
		public Model rotateY180Ccw() { return getModel(); }
		public Model rotateY270Ccw() { return getModel(); }
		public Model translate(int x, int y, int z) { return getModel(); }
		public Model scale(int x, int y, int z) { return getModel(); }

		private static float[] toFloat(int[] src)
		{
			if (src == null) return new float[0];
			float[] out = new float[src.length];
			for (int i = 0; i < src.length; i++) out[i] = src[i];
			return out;
		}

		/**
		 * Returns null rather than an empty array for a null source.
		 */
		private static byte[] toBytes(int[] src)
		{
			if (src == null) return null;
			byte[] out = new byte[src.length];
			for (int i = 0; i < src.length; i++) out[i] = (byte) src[i];
			return out;
		}
	}

	private static final class TextureProviderBridge
	{
		/**
		 * Minimum length of the array returned by {@link #getTextures()}.
		 */
		private static final int MIN_VANILLA_TEXTURE_SLOTS = 202;

		/**
		 * Starts at 0.8 and is pushed to the client only when setBrightness is called, not at
		 * construction.
		 */
		private double brightness = 0.8;
		private Texture[] textures;

		public double getBrightness() { return brightness; }
		public void setBrightness(double brightness)
		{
			this.brightness = brightness;
			// Keep the client's own texture brightness in step
			org.ixlevik.client.media.Texture.setBrightness(brightness);
		}
		/**
		 * Size is max(161, 202) = 202. Ids 0 to 160 get proxies, and slots 161 to 201 are null.
		 * The array is built once per provider and then returned as is on later calls.
		 */
		public Texture[] getTextures()
		{
			// Only the first 161 slots are filled; the rest stay null
			int size = Math.max(161, MIN_VANILLA_TEXTURE_SLOTS);
			if (textures == null)
			{
				textures = new Texture[size];
				for (int i = 0; i < 161; i++)
				{
					final int id = i;
					textures[i] = TEXTURES.computeIfAbsent(id, k -> ApiProxy.create(Texture.class, new TextureBridge(id)));
				}
			}
			return textures;
		}
		public int[] load(int textureId)
		{
			// Accepts the same 0 to 160 range that getTextures fills; any other id returns null
			// without asking the rasterizer.
			if (textureId < 0 || textureId >= 161) return null;
			return rlTexturePixels(Rasterizer3D.getTexturePixels(textureId));
		}
		public int getDefaultColor(int textureId)
		{
			return 0;
		}
	}

	/**
	 * Passes through a 16384-element array as the same array, truncates longer arrays to 16384 in
	 * a copy, doubles a 4096-element array, and returns null for any other length. The result is
	 * indexed x + y * 128.
	 */
	@Nullable
	static int[] rlTexturePixels(int[] pixels)
	{
		if (pixels == null) return null;
		if (pixels.length == 128 * 128) return pixels;
		if (pixels.length >= 128 * 128) return Arrays.copyOf(pixels, 128 * 128);
		if (pixels.length == 64 * 64)
		{
			// Upscale a 64x64 texture to 128x128 by pixel doubling
			int[] out = new int[128 * 128];
			for (int y = 0; y < 128; y++)
			{
				for (int x = 0; x < 128; x++)
				{
					// Each source pixel covers a 2x2 block. For example, x = 5, y = 3 writes index
					// 5 + 384 = 389 from source index 2 + 64 = 66.
					out[x + (y << 7)] = pixels[(x >> 1) + ((y >> 1) << 6)];
				}
			}
			return out;
		}
		return null;
	}

	private static final class TextureBridge
	{
		private final int id;
		private float u;
		private float v;

		TextureBridge(int id)
		{
			this.id = id;
		}

		/**
		 * Fetches and normalises pixels on every call, so no result is held between calls.
		 */
		public int[] getPixels() { return rlTexturePixels(Rasterizer3D.getTexturePixels(id)); }
		public int getAnimationDirection() { return 0; }
		public int getAnimationSpeed() { return 0; }
		public boolean isLoaded() { return Rasterizer3D.isTextureLoaded(id); }
		/**
		 * u and v are only stored here; nothing in the bridge reads them back apart from these
		 * getters.
		 */
		public float getU() { return u; }
		public void setU(float u) { this.u = u; }
		public float getV() { return v; }
		public void setV(float v) { this.v = v; }
	}

	private static final class CameraProjection
	{
		private final Client client;

		CameraProjection(Client client)
		{
			this.client = client;
		}

		public float[] project(float x, float y, float z)
		{
			return project(x, y, z, new float[3]);
		}

		/**
		 * Reuses the caller's array when it has at least 3 elements, and otherwise allocates a new
		 * one. With no client, the input point comes back unchanged.
		 */
		public float[] project(float x, float y, float z, float[] out)
		{
			if (out == null || out.length < 3) out = new float[3];
			if (client == null)
			{
				out[0] = x;
				out[1] = y;
				out[2] = z;
				return out;
			}

			float camX = client.xCameraPos;
			// The point's y is offset by zCameraPos and its z by yCameraPos, so the camera fields
			// map across axes.
			float camY = client.zCameraPos;
			float camZ = client.yCameraPos;
			// Yaw and pitch are masked to 0 to 2047, and the angle is value * PI / 1024, so 2048
			// units make a full turn; for example, 512 gives PI / 2.
			int yaw = client.xCameraCurve & 0x7FF;
			int pitch = client.yCameraCurve & 0x7FF;
			float dx = x - camX;
			float dy = y - camY;
			float dz = z - camZ;
			float sinYaw = (float) Math.sin(yaw * Math.PI / 1024.0D);
			float cosYaw = (float) Math.cos(yaw * Math.PI / 1024.0D);
			float sinPitch = (float) Math.sin(pitch * Math.PI / 1024.0D);
			float cosPitch = (float) Math.cos(pitch * Math.PI / 1024.0D);
			// First rotates about the vertical axis by yaw, then tilts the result by pitch. z2
			// ends up as the depth along the view direction.
			float x1 = dx * cosYaw + dz * sinYaw;
			float z1 = dz * cosYaw - dx * sinYaw;
			float y1 = dy * cosPitch - z1 * sinPitch;
			float z2 = dy * sinPitch + z1 * cosPitch;
			// With viewDistance 9, the scale is 1 << 9 = 512; a viewDistance below 1 still gives 1
			// << 1 = 2.
			float scale = 1 << Math.max(1, Client.viewDistance);
			// Clamping depth to at least 50 keeps the divisions below finite for points at or
			// behind the camera.
			if (z2 < 50.0F) z2 = 50.0F;
			// No screen-centre offset is added, so results are relative to the view axis; for
			// example, x1 = 100, scale 512 and z2 = 400 give 128.
			out[0] = x1 * scale / z2;
			out[1] = y1 * scale / z2;
			out[2] = z2;
			return out;
		}
	}
}
