// Example that plays the engine's part for the stand-in, through the launcher's wiring; with a cache folder it opens the cache editor.
package org.ixlevik.client;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.TreeMap;

import com.google.inject.Injector;

import net.runelite.api.ChatMessageType;
import net.runelite.api.MenuAction;
import net.runelite.api.events.ChatMessage;
import net.runelite.api.events.ClientTick;
import net.runelite.api.events.GameStateChanged;
import net.runelite.api.events.GameTick;
import net.runelite.api.events.MenuOptionClicked;
import net.runelite.api.hooks.DrawCallbacks;
import net.runelite.api.widgets.Widget;
import net.runelite.client.Launcher;
import net.runelite.client.eventbus.EventBus;
import net.runelite.client.eventbus.Subscribe;
import net.runelite.client.game.ClientAdapter;
import net.runelite.client.rs.ClientLoader;
import net.runelite.client.ui.overlay.Overlay;
import net.runelite.client.ui.overlay.OverlayManager;

import org.ixlevik.client.cache.definition.EntityDef;
import org.ixlevik.client.graphics.rsinterface.custom.osrs.impl.BossBoxWidget;
import org.ixlevik.client.graphics.rsinterface.custom.osrs.impl.EnchantmentWidget;
import org.ixlevik.client.graphics.rsinterface.custom.osrs.impl.QuestTabWidget;
import org.ixlevik.client.media.ProducingGraphicsBuffer;
import org.ixlevik.client.media.renderable.actor.Npc;
import org.ixlevik.client.media.renderable.actor.Player;
import org.ixlevik.client.scene.Scene;
import org.ixlevik.client.scene.tile.SceneTilePaint;
import org.ixlevik.client.scene.tile.Tile;
import org.ixlevik.client.tools.cacheeditor.CacheEditorUI;

public final class EngineExample {

    public static void main(String[] args) {
        if (args.length > 0) {
            System.setProperty("cache.dir", args[0]);
            CacheEditorUI.open((Client) new ClientLoader().get());
            return;
        }
        Client client = (Client) new ClientLoader().get();
        fillEngine(client);
        Injector injector = Launcher.wire(client);
        ClientAdapter adapter = injector.getInstance(ClientAdapter.class);

        // The plugin's part: print each event, draw one overlay.
        injector.getInstance(EventBus.class).register(new Object() {
            @Subscribe
            public void onGameStateChanged(GameStateChanged e) {
                System.out.println("event: GameStateChanged " + e.getGameState());
            }

            @Subscribe
            public void onGameTick(GameTick e) {
                System.out.println("event: GameTick");
            }

            @Subscribe
            public void onClientTick(ClientTick e) {
                System.out.println("event: ClientTick");
            }

            @Subscribe
            public void onChatMessage(ChatMessage e) {
                System.out.println("event: ChatMessage " + e.getType() + " " + e.getName() + ": " + e.getMessage());
            }

            @Subscribe
            public void onMenuOptionClicked(MenuOptionClicked e) {
                System.out.println("event: MenuOptionClicked " + e.getMenuEntry().getOption() + " " + e.getMenuEntry().getTarget()
                        + " " + e.getMenuEntry().getType());
            }
        });
        Overlay overlay = new Overlay() {
            @Override
            public Dimension render(Graphics2D graphics) {
                graphics.drawString("Example overlay", getPreferredLocation().x, getPreferredLocation().y + 12);
                return new Dimension(120, 16);
            }
        };
        injector.getInstance(OverlayManager.class).add(overlay);

        // The engine's part.
        Client.runeLiteHooks.serverTick();
        Client.loggedIn = true;
        Client.runeLiteHooks.serverTick();
        Client.runeLiteHooks.serverTick();
        Client.runeLiteHooks.tick();
        adapter.getCallbacks().onChatMessage(ChatMessageType.PUBLICCHAT.getType(), "Zezima", "hello");
        adapter.getCallbacks().onMenuAction(0, MenuAction.EXAMINE_NPC.getId(), 0, 0, 0, "Examine", "Goblin");
        adapter.getCallbacks().onDrawAboveScene((Graphics2D) client.gameScreenIP.getImage().getGraphics());
        System.out.println("overlay drawn at " + overlay.getBounds());

        Map<String, Integer> gpuCalls = new TreeMap<>();
        adapter.setDrawCallbacks((DrawCallbacks) Proxy.newProxyInstance(DrawCallbacks.class.getClassLoader(),
                new Class<?>[]{DrawCallbacks.class}, (proxy, method, a) -> {
                    gpuCalls.merge(method.getName(), 1, Integer::sum);
                    return null;
                }));
        boolean gpuDrew = Client.runeLiteHooks.drawGpuScene(client.xCameraPos, client.yCameraPos, client.zCameraPos, 128, 0, 0);
        Client.runeLiteHooks.drawGpuFrame(0);
        System.out.println("drawGpuScene handled: " + gpuDrew + ", draw callbacks got " + gpuCalls);

        new EnchantmentWidget().init();
        new QuestTabWidget().init();
        new BossBoxWidget().init();

        // Reads through the API proxy.
        net.runelite.api.Client api = injector.getInstance(net.runelite.api.Client.class);
        api.getPlayers().forEach(p -> System.out.println("player " + p.getName() + " at " + p.getWorldLocation()
                + (p.getInteracting() != null ? " interacting with " + p.getInteracting().getName() : "")));
        api.getNpcs().forEach(n -> System.out.println("npc " + n.getName() + " (level " + n.getCombatLevel() + ") at "
                + n.getWorldLocation()));
        for (int id : new int[]{49600, 22500, 49800}) {
            Widget widget = api.getWidget(id);
            System.out.println("widget " + id + ": " + widget.getChildren().length + " children");
        }
        System.exit(0);
    }

    private static void fillEngine(Client client) {
        client.regionBaseX = 3200;
        client.regionBaseY = 3200;
        client.gameScreenIP = new ProducingGraphicsBuffer(512, 334);
        client.playerArray = new Player[2048];
        client.npcArray = new Npc[16384];
        Player me = new Player();
        me.name = "Example";
        me.x = 640;
        me.y = 768;
        me.interactingEntity = 0;
        client.playerArray[0] = me;
        Player other = new Player();
        other.name = "Zezima";
        other.x = 896;
        other.y = 896;
        client.playerArray[1] = other;
        EntityDef goblin = new EntityDef();
        goblin.id = 3029;
        goblin.name = "Goblin";
        goblin.combatLevel = 2;
        EntityDef.cache.put(goblin.id, goblin);
        Npc npc = new Npc();
        npc.definitionOverride = goblin;
        npc.x = 704;
        npc.y = 768;
        client.npcArray[0] = npc;
        Client.myPlayer = me;

        Scene scene = new Scene();
        scene.tiles = new Tile[1][2][2];
        for (int x = 0; x < 2; x++) {
            for (int y = 0; y < 2; y++) {
                Tile tile = new Tile();
                tile.tileX = x;
                tile.tileY = y;
                tile.aClass43_1311 = new SceneTilePaint();
                scene.tiles[0][x][y] = tile;
            }
        }
        client.worldScene = scene;
    }
}
