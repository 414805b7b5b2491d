/*
 * Wires a fresh engine client through the launcher for each test, records every event posted on
 * the event bus, and drives the engine hooks and the callbacks to check the events and side
 * effects they produce. The tests cover state and tick events, chat and menu events, the draw
 * listener's veto, overlay layout, deferred item lookups and the GPU draw bridge. Static client
 * fields such as the login flag are shared between tests, so each test that depends on one sets it
 * itself.
 */
package net.runelite.client.callback;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import com.google.inject.Injector;

import net.runelite.api.ChatMessageType;
import net.runelite.api.ItemComposition;
import net.runelite.api.MenuEntry;
import net.runelite.api.Model;
import net.runelite.api.NPC;
import net.runelite.api.Scene;
import net.runelite.api.events.ChatMessage;
import net.runelite.api.events.GameStateChanged;
import net.runelite.api.events.MenuOptionClicked;
import net.runelite.api.hooks.Callbacks;
import net.runelite.api.hooks.DrawCallbacks;
import net.runelite.client.Launcher;
import net.runelite.client.eventbus.EventBus;
import net.runelite.client.eventbus.Subscribe;
import net.runelite.client.game.ClientAdapter;
import net.runelite.client.game.ItemManager;
import net.runelite.client.ui.overlay.Overlay;
import net.runelite.client.ui.overlay.OverlayManager;
import net.runelite.client.ui.overlay.OverlayPosition;

import org.ixlevik.client.Client;
import org.ixlevik.client.GameRenderer;
import org.ixlevik.client.media.renderable.actor.Npc;
import org.ixlevik.client.scene.tile.GameObject;
import org.ixlevik.client.scene.tile.SceneTilePaint;
import org.ixlevik.client.scene.tile.Tile;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HooksTest
{
	/**
	 * Static, so every test shares one cache and home directory.
	 */
	@TempDir
	static Path dir;

	private final List<Object> events = new ArrayList<>();
	private Injector injector;
	private Callbacks callbacks;

	@BeforeEach
	void wire() throws Exception
	{
		System.setProperty("cache.dir", dir.resolve("cache") + File.separator);
		System.setProperty("user.home", dir.toString());
		injector = Launcher.wire(new Client());
		// Registering after wiring means events posted while wiring are not recorded.
		injector.getInstance(EventBus.class).register(this);
		callbacks = injector.getInstance(ClientAdapter.class).getCallbacks();
	}

	/**
	 * Taking Object lets this one handler record each event type the tests look for, in posting
	 * order.
	 */
	@Subscribe
	void onEvent(Object event)
	{
		events.add(event);
	}

	/**
	 * Fails unless exactly one recorded event has the given type, then returns it.
	 */
	private <T> T only(Class<T> type)
	{
		List<Object> found = events.stream().filter(type::isInstance).collect(Collectors.toList());
		assertEquals(1, found.size());
		return type.cast(found.get(0));
	}

	@Test
	void engineTicksPostStateChangesAndTicks()
	{
		// The expected list below shows that a server tick while logged out posts LOGIN_SCREEN but
		// no GameTick, the first tick after login posts LOGGED_IN and a GameTick, and the next
		// only a GameTick.
		Client.loggedIn = false;
		Client.runeLiteHooks.serverTick();
		Client.loggedIn = true;
		Client.runeLiteHooks.serverTick();
		Client.runeLiteHooks.serverTick();
		Client.runeLiteHooks.tick();

		// Other events posted by the same calls are filtered out so they do not affect the
		// comparison.
		List<String> names = events.stream()
			.map(e -> e instanceof GameStateChanged ? "State " + ((GameStateChanged) e).getGameState() : e.getClass().getSimpleName())
			.filter(n -> n.startsWith("State") || n.endsWith("Tick"))
			.collect(Collectors.toList());
		assertEquals(List.of("State LOGIN_SCREEN", "State LOGGED_IN", "GameTick", "GameTick", "ClientTick"), names);
	}

	@Test
	void chatAndMenuCallbacksPostEvents()
	{
		callbacks.onChatMessage(2, "Bob", "hello");
		// Of the seven arguments, the third to fifth come back as identifier, param0 and param1;
		// the first two are not checked here.
		callbacks.onMenuAction(1, 9, 42, 3, 4, "Attack", "Goblin");

		ChatMessage chat = only(ChatMessage.class);
		assertEquals(ChatMessageType.of(2), chat.getType());
		assertEquals("Bob", chat.getName());
		assertEquals("hello", chat.getMessage());
		MenuEntry entry = only(MenuOptionClicked.class).getMenuEntry();
		assertEquals(List.of("Attack", "Goblin", 42, 3, 4),
			List.of(entry.getOption(), entry.getTarget(), entry.getIdentifier(), entry.getParam0(), entry.getParam1()));
	}

	@Test
	void drawListenerVetoesOnlyTheNpcItNames()
	{
		Client client = injector.getInstance(Client.class);
		// Slots 3 and 4 hold NPCs; the listener vetoes only the one with index 3.
		client.npcArray = new Npc[8];
		client.npcArray[3] = new Npc();
		client.npcArray[4] = new Npc();
		injector.getInstance(Hooks.class).registerRenderableDrawListener(
			(r, ui) -> !(r instanceof NPC && ((NPC) r).getIndex() == 3));

		assertFalse(Client.runeLiteHooks.shouldDrawEntity(1, 3, false));
		assertTrue(Client.runeLiteHooks.shouldDrawEntity(1, 4, false));
		// With 0 as the first argument the same index 3 is drawn, so the veto takes effect only
		// when that argument is 1.
		assertTrue(Client.runeLiteHooks.shouldDrawEntity(0, 3, false));
	}

	/**
	 * A null size gives an overlay whose render throws.
	 */
	private static Overlay overlay(Dimension size)
	{
		return new Overlay()
		{
			@Override
			public Dimension render(Graphics2D graphics)
			{
				if (size == null)
				{
					throw new IllegalStateException("broken overlay");
				}
				return size;
			}
		};
	}

	@Test
	void topLeftOverlaysStackAndAFailingOneIsSkipped()
	{
		Overlay first = overlay(new Dimension(50, 30));
		Overlay second = overlay(new Dimension(60, 20));
		OverlayManager manager = injector.getInstance(OverlayManager.class);
		// The throwing overlay is added first, so the bounds below prove layout goes on past it.
		manager.add(overlay(null));
		manager.add(first);
		manager.add(second);

		callbacks.onDrawAboveScene(new BufferedImage(800, 600, BufferedImage.TYPE_INT_ARGB).createGraphics());

		// The second overlay's y of 54 is the first's y 20 plus its height 30 plus a 4-pixel gap;
		// the failing overlay takes no space.
		assertEquals(new Rectangle(10, 20, 50, 30), first.getBounds());
		assertEquals(new Rectangle(10, 54, 60, 20), second.getBounds());
	}

	@Test
	void bottomOverlaysStackUpwardAndDefaultsFollowTheCanvas()
	{
		Overlay low = overlay(new Dimension(50, 30));
		Overlay high = overlay(new Dimension(60, 50));
		low.setPosition(OverlayPosition.BOTTOM_RIGHT);
		high.setPosition(OverlayPosition.BOTTOM_RIGHT);
		OverlayManager manager = injector.getInstance(OverlayManager.class);
		manager.add(low);
		manager.add(high);
		Graphics2D graphics = new BufferedImage(900, 600, BufferedImage.TYPE_INT_ARGB).createGraphics();

		// Bounds are only checked after the second draw, which sees the 900 by 600 canvas.
		callbacks.onDrawAboveScene(graphics);
		GameRenderer.canvas_width = 900;
		GameRenderer.canvas_height = 600;
		try
		{
			callbacks.onDrawAboveScene(graphics);
		}
		finally
		{
			// Put back even when the draw throws, so later tests see a 765 by 503 canvas.
			GameRenderer.canvas_width = 765;
			GameRenderer.canvas_height = 503;
		}

		// Low ends at 550 + 30 = 580, 20 above the 600-pixel bottom; high ends at 496 + 50 = 546,
		// 4 above low's top, so the overlay added later stacks upward.
		assertEquals(new Rectangle(760, 550, 50, 30), low.getBounds());
		assertEquals(new Rectangle(760, 496, 60, 50), high.getBounds());
	}

	@Test
	void asyncItemLookupCompletesWhenClientThreadDrains()
	{
		CompletableFuture<ItemComposition> future = injector.getInstance(ItemManager.class).getItemCompositionAsync(7);
		// The lookup for item 7 stays pending until the queued client-thread work is drained.
		assertFalse(future.isDone());
		callbacks.drainClientThread();
		assertTrue(future.isDone());
	}

	@Test
	void gpuBridgeLoadsSceneAndDrivesLegacyAndZonePaths()
	{
		Client client = injector.getInstance(Client.class);
		client.worldScene = new org.ixlevik.client.scene.Scene();
		// Builds a 2 by 3 by 3 tile array with one tile at level 1, x 1, y 2, carrying a paint and
		// one object whose model has 5 vertices.
		client.worldScene.tiles = new Tile[2][3][3];
		Tile tile = new Tile();
		tile.plane = 1;
		tile.tileX = 1;
		tile.tileY = 2;
		tile.aClass43_1311 = new SceneTilePaint();
		GameObject object = new GameObject();
		org.ixlevik.client.media.renderable.Model model = new org.ixlevik.client.media.renderable.Model();
		model.verticesCount = 5;
		object.aClass30_Sub2_Sub4_521 = model;
		tile.obj5Array = new GameObject[]{object};
		client.worldScene.tiles[1][1][2] = tile;
		Client.loggedIn = false;
		net.runelite.api.Client api = injector.getInstance(net.runelite.api.Client.class);
		// With the client logged out and no draw callbacks set, the GPU path returns false.
		assertFalse(Client.runeLiteHooks.drawGpuScene(1, 2, 3, 4, 5, 1));

		List<String> calls = new ArrayList<>();
		Scene[] loaded = new Scene[1];
		// Records each callback as its name followed by its integer arguments, a star for any
		// argument that is neither an integer nor an API Scene, and nothing for a Scene, which is
		// kept in loaded instead.
		api.setDrawCallbacks((DrawCallbacks) Proxy.newProxyInstance(DrawCallbacks.class.getClassLoader(),
			new Class<?>[]{DrawCallbacks.class}, (proxy, method, args) ->
			{
				String call = method.getName();
				for (Object arg : args == null ? new Object[0] : args)
				{
					loaded[0] = arg instanceof Scene ? (Scene) arg : loaded[0];
					call += arg instanceof Integer ? " " + arg : arg instanceof Scene ? "" : " *";
				}
				calls.add(call);
				return null;
			}));
		Client.runeLiteHooks.onSceneLoaded();
		// Two loadScene calls, the first with an argument that is not an API Scene and the second
		// with one, then swapScene.
		assertEquals(List.of("loadScene *", "loadScene", "swapScene"), calls);
		// The API scene exposes the engine tile at [1][1][2] and its object's 5-vertex model, so
		// it reads the engine objects set up above.
		assertEquals(5, ((Model) loaded[0].getTiles()[1][1][2].getGameObjects()[0].getRenderable()).getVerticesCount());

		calls.clear();
		// Without GPU flags the legacy path draws the scene, makes one paint call for the tile at
		// level 1, x 1, y 2, then posts the scene.
		assertTrue(Client.runeLiteHooks.drawGpuScene(1, 2, 3, 4, 5, 1));
		assertEquals(List.of("drawScene 1 2 3 4 5 1", "drawScenePaint * 1 1 2", "postDrawScene"), calls);

		calls.clear();
		// Flag 0x10 switches to the zone path.
		api.setGpuFlags(0x10);
		assertTrue(Client.runeLiteHooks.drawGpuScene(1, 2, 3, 4, 5, 1));
		// Level -1 stands for the opaque zones: pass 0 follows them, pass 1 the alpha zones of level 3.
		List<String> zones = new ArrayList<>(List.of("preSceneDraw * 1 2 3 4 5 0 0 1 *"));
		// Expects 1 + 169 opaque zones + 1 pass + 4 × 169 alpha zones + 1 pass + 1 = 849 calls,
		// the zones covering a 13 by 13 grid.
		for (int level = -1; level < 4; level++)
		{
			for (int zx = 0; zx < 13; zx++)
			{
				for (int zz = 0; zz < 13; zz++)
				{
					zones.add(level < 0 ? "drawZoneOpaque * " + zx + " " + zz : "drawZoneAlpha * " + level + " " + zx + " " + zz);
				}
			}
			if (level == -1 || level == 3)
			{
				zones.add("drawPass * " + (level < 0 ? 0 : 1));
			}
		}
		zones.add("postSceneDraw");
		assertEquals(zones, calls);

		calls.clear();
		Client.runeLiteHooks.drawGpuFrame(0x123456);
		// The frame's argument reaches draw unchanged.
		assertEquals(List.of("draw " + 0x123456), calls);

		// A renderer shuts down flags first, then callbacks: the scene leaves GPU mode.
		api.setGpuFlags(0);
		api.setDrawCallbacks(null);
		assertFalse(org.ixlevik.client.scene.Scene.gpu);
	}
}
