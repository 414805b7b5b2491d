/*
 * Builds a small engine state by hand, wires it with Launcher.wire and reads it back through the
 * net.runelite API types the injector hands out. Each test sets engine arrays and static caches,
 * fetches the API client or a service from the injector, and compares what it reports with the
 * values put in. One test also checks, through weak references and forced collection, that the
 * wrappers do not keep engine objects alive once the engine drops them.
 */
package net.runelite.client.game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import com.google.inject.Injector;

import net.runelite.api.MenuAction;
import net.runelite.api.MenuEntry;
import net.runelite.api.NPC;
import net.runelite.api.Skill;
import net.runelite.api.coords.WorldPoint;
import net.runelite.client.Launcher;

import org.ixlevik.client.Client;
import org.ixlevik.client.cache.definition.EntityDef;
import org.ixlevik.client.cache.definition.ItemDef;
import org.ixlevik.client.cache.media.RSInterface;
import org.ixlevik.client.media.renderable.actor.Npc;
import org.ixlevik.client.media.renderable.actor.Player;
import org.ixlevik.client.scene.Scene;
import org.ixlevik.client.scene.tile.GameObject;
import org.ixlevik.client.scene.tile.Tile;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClientAdapterTest
{
	/**
	 * Static, so one temporary folder serves every test; setup points the cache and home
	 * directories into it before the client is built.
	 */
	@TempDir
	static Path dir;

	private Client client;
	private Injector injector;

	private static Player player(String name, int x, int y)
	{
		Player p = new Player();
		p.name = name;
		p.x = x;
		p.y = y;
		return p;
	}

	@BeforeEach
	void fillEngine()
	{
		System.setProperty("cache.dir", dir.resolve("cache") + File.separator);
		System.setProperty("user.home", dir.toString());
		client = new Client();
		// The region base plus the local position in units of 128 gives the world tile the test
		// expects: 3200 + 640/128 = 3205 and 3100 + 256/128 = 3102.
		client.regionBaseX = 3200;
		client.regionBaseY = 3100;
		client.playerArray = new Player[4];
		client.playerArray[1] = player("Me", 640, 256);
		client.playerArray[2] = player("Zed", 0, 0);
		// Slot 2 of npcArray holds the goblin, and the first test's last assertion expects this
		// player to be interacting with that NPC.
		client.playerArray[2].interactingEntity = 2;
		client.myPlayerIndex = 1;
		EntityDef goblin = new EntityDef();
		goblin.name = "Goblin";
		// Slots 0 and 1 stay null, so the NPC list is expected to hold only the goblin.
		client.npcArray = new Npc[3];
		client.npcArray[2] = new Npc();
		client.npcArray[2].definitionOverride = goblin;
		injector = Launcher.wire(client);
	}

	@Test
	void apiClientAnswersFromTheEngine()
	{
		client.menuActionRow = 2;
		client.menuActionName = new String[]{"Walk here", "Dance"};
		// 516 is expected to map to MenuAction.WALK and 9999 to UNKNOWN; menuActionCmd2 and
		// menuActionCmd3 come back as param0 and param1.
		client.menuActionID = new int[]{516, 9999};
		client.menuActionCmd1 = new int[]{0, 0};
		client.menuActionCmd2 = new int[]{10, 0};
		client.menuActionCmd3 = new int[]{20, 0};
		client.maxStats = new int[23];
		client.maxStats[3] = 42;
		client.variousSettings = new int[]{0, 0, 0, 0, 0, 77};
		// The lookup with the lower-case name finds this entry and reports it in lower case, while
		// Zed, only a player here, is not found.
		client.ignoreList = new String[]{"Troll"};
		RSInterface widget = new RSInterface();
		widget.message = "Hi";
		RSInterface.interfaceCache[4000] = widget;
		net.runelite.api.Client api = injector.getInstance(net.runelite.api.Client.class);

		assertEquals(List.of("Me", "Zed"), api.getPlayers().stream().map(p -> p.getName()).collect(Collectors.toList()));
		NPC npc = api.getNpcs().get(0);
		assertEquals("Goblin", npc.getName());
		assertEquals(new WorldPoint(3205, 3102, 0), api.getLocalPlayer().getWorldLocation());
		MenuEntry entry = api.getMenuEntries()[0];
		assertEquals(List.of("Walk here", MenuAction.WALK, 10, 20),
			List.of(entry.getOption(), entry.getType(), entry.getParam0(), entry.getParam1()));
		assertEquals(MenuAction.UNKNOWN, api.getMenuEntries()[1].getType());
		assertEquals(42, api.getRealSkillLevel(Skill.HITPOINTS));
		assertEquals(77, api.getVarpValue(5));
		assertEquals("troll", api.getIgnoreContainer().findByName("troll").getName());
		assertNull(api.getIgnoreContainer().findByName("Zed"));
		assertEquals("Hi", api.getWidget(4000).getText());
		assertSame(npc, api.getPlayers().get(1).getInteracting());
	}

	/**
	 * Forces collection up to 50 times, 10 ms apart, stopping early once the reference is cleared,
	 * so a test waits about half a second at most before the referent counts as still reachable.
	 */
	private static boolean collected(WeakReference<?> ref) throws InterruptedException
	{
		for (int i = 0; i < 50 && ref.get() != null; i++)
		{
			System.gc();
			Thread.sleep(10);
		}
		return ref.get() == null;
	}

	@Test
	void wrappedEngineObjectsGoWhenTheEngineDropsThem() throws InterruptedException
	{
		client.worldScene = new Scene();
		client.worldScene.tiles = new Tile[1][1][1];
		client.worldScene.tiles[0][0][0] = new Tile();
		client.worldScene.tiles[0][0][0].obj5Array = new GameObject[]{new GameObject()};
		net.runelite.api.Client api = injector.getInstance(net.runelite.api.Client.class);
		assertEquals(1, api.getScene().getTiles()[0][0][0].getGameObjects().length);
		assertEquals(1, api.getNpcs().size());
		WeakReference<Npc> npc = new WeakReference<>(client.npcArray[2]);
		WeakReference<Tile> tile = new WeakReference<>(client.worldScene.tiles[0][0][0]);
		WeakReference<GameObject> object = new WeakReference<>(client.worldScene.tiles[0][0][0].obj5Array[0]);

		client.npcArray[2] = null;
		client.worldScene.tiles[0][0][0] = new Tile();
		// Reading the tiles again after the swap lets the adapter see the new tile before the old
		// one is checked for collection.
		api.getScene().getTiles();

		assertTrue(collected(npc));
		assertTrue(collected(tile));
		assertTrue(collected(object));
	}

	@Test
	void itemAndNpcServicesAnswerFromTheEngine()
	{
		ItemDef coins = new ItemDef();
		coins.value = 3;
		ItemDef.cache.put(995, coins);
		Npc npc = client.npcArray[2];
		npc.maxHealth = 10;
		NpcUtil npcUtil = injector.getInstance(NpcUtil.class);
		NPC goblin = injector.getInstance(ClientAdapter.class).getNpcs().get(0);

		assertEquals(3, injector.getInstance(ItemManager.class).getItemPrice(995));
		// Dying is expected while currentHealth is still unset against a maxHealth of 10, and not
		// once it is 5.
		assertTrue(npcUtil.isDying(goblin));
		npc.currentHealth = 5;
		assertFalse(npcUtil.isDying(goblin));
	}
}
