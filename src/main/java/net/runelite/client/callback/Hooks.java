package net.runelite.client.callback;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.inject.Inject;
import javax.inject.Singleton;

import net.runelite.api.ChatMessageType;
import net.runelite.api.GameState;
import net.runelite.api.MainBufferProvider;
import net.runelite.api.MenuEntry;
import net.runelite.api.MessageNode;
import net.runelite.api.Renderable;
import net.runelite.api.events.ChatMessage;
import net.runelite.api.events.ClientTick;
import net.runelite.api.events.GameStateChanged;
import net.runelite.api.events.GameTick;
import net.runelite.api.events.MenuOptionClicked;
import net.runelite.api.hooks.Callbacks;
import net.runelite.api.hooks.DrawCallbacks;
import net.runelite.api.widgets.Widget;
import net.runelite.api.widgets.WidgetItem;
import net.runelite.client.eventbus.EventBus;
import net.runelite.client.game.ApiAdapters;
import net.runelite.client.game.ApiProxy;
import net.runelite.client.game.ClientAdapter;
import net.runelite.client.ui.overlay.OverlayLayer;
import net.runelite.client.ui.overlay.OverlayRenderer;
import net.runelite.client.util.LinkBrowser;

import org.ixlevik.client.Client;
import org.ixlevik.client.hooks.ClientHooks;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Central hook callback dispatcher.
 *
 * <p>Implements both {@link ClientHooks} (low-level render callbacks into the
 * modified game) and {@link Callbacks} (high-level plugin event pipeline),
 * bridging them into the RuneLite-compatible {@link EventBus}.
 */
@Singleton
public class Hooks implements ClientHooks, Callbacks
{
	private static final Logger log = LoggerFactory.getLogger(Hooks.class);

	/**
	 * Functional interface for low-level renderable draw interception.
	 * Listeners can return {@code false} to suppress drawing.
	 */
	@FunctionalInterface
	public interface RenderableDrawListener
	{
		/**
		 * Called before a {@link Renderable} is drawn.
		 *
		 * @param renderable the renderable being drawn (Player, NPC, Projectile, etc.)
		 * @param drawingUi  true if this is a UI element
		 * @return true to allow drawing, false to skip
		 */
		boolean draw(Renderable renderable, boolean drawingUi);
	}

	private final EventBus eventBus;
	private final ClientThread clientThread;
	private final OverlayRenderer overlayRenderer;
	private final ClientAdapter clientAdapter;

	// Draw listeners registered by plugins via registerRenderableDrawListener
	private final List<RenderableDrawListener> drawListeners = new CopyOnWriteArrayList<>();

	// Game state tracking for change detection
	private GameState lastGameState = GameState.UNKNOWN;

	@Inject
	private Hooks(
		EventBus eventBus,
		ClientThread clientThread,
		OverlayRenderer overlayRenderer,
		ClientAdapter clientAdapter)
	{
		this.eventBus = eventBus;
		this.clientThread = clientThread;
		this.overlayRenderer = overlayRenderer;
		this.clientAdapter = clientAdapter;
	}

	// --- Draw listener management ---

	public void registerRenderableDrawListener(RenderableDrawListener listener)
	{
		drawListeners.add(listener);
	}

	public void unregisterRenderableDrawListener(RenderableDrawListener listener)
	{
		drawListeners.remove(listener);
	}

	/**
	 * Register this hooks instance into the game engine.
	 */
	public void register()
	{
		// Both links are needed: the engine calls ClientHooks through this static field, while the
		// adapter routes Callbacks through the instance.
		Client.runeLiteHooks = this;
		clientAdapter.setCallbacks(this);
		log.info("RuneLite ClientHooks registered");
	}

	// =============================================================================
	// ClientHooks interface (low-level render callbacks)
	// =============================================================================

	@Override public void post(Object ev) { eventBus.post(ev); }
	/**
	 * Posted synchronously, the same as post; nothing is deferred.
	 */
	@Override public void postDeferred(Object ev) { eventBus.post(ev); }
	@Override public void tick() { onClientTick(); }
	/**
	 * The remaining frame hooks are no-ops.
	 */
	@Override public void tickEnd() {}
	@Override public void frame() {}
	@Override public void serverTick() { onGameTick(); }

	/**
	 * No-op; overlays are drawn in {@link #onDrawAboveScene}.
	 */
	@Override public void drawScene() {}

	/**
	 * Called after overhead prayer icons are drawn. No-op.
	 */
	@Override public void drawAboveOverheads() {}

	/** No-op. */
	@Override public void draw(MainBufferProvider mainBufferProvider, Graphics graphics, int xOffset, int yOffset) {}

	/** No-op. */
	@Override public void drawInterface(int interfaceId, List<WidgetItem> widgetItems) {}

	/** No-op. */
	@Override public void drawLayer(Widget layer, List<WidgetItem> currentWidgetsForLayer) {}

	// --- Input (passed through unchanged) ---

	@Override public MouseEvent mousePressed(MouseEvent event) { return event; }
	@Override public MouseEvent mouseReleased(MouseEvent event) { return event; }
	@Override public MouseEvent mouseClicked(MouseEvent event) { return event; }
	@Override public MouseEvent mouseEntered(MouseEvent event) { return event; }
	@Override public MouseEvent mouseExited(MouseEvent event) { return event; }
	@Override public MouseEvent mouseDragged(MouseEvent event) { return event; }
	@Override public MouseEvent mouseMoved(MouseEvent event) { return event; }
	@Override public MouseWheelEvent mouseWheelMoved(MouseWheelEvent event) { return event; }
	@Override public void keyPressed(KeyEvent event) {}
	@Override public void keyReleased(KeyEvent event) {}
	@Override public void keyTyped(KeyEvent event) {}

	// --- Draw listeners ---

	@Override
	public boolean draw(Renderable renderable, boolean ui)
	{
		// Any listener throwing means the entity is drawn, so a faulty plugin cannot hide
		// entities.
		try
		{
			for (RenderableDrawListener listener : drawListeners)
			{
				// First veto wins; later listeners are not consulted once one returns false.
				if (!listener.draw(renderable, ui))
				{
					return false;
				}
			}
			return true;
		}
		catch (Exception e)
		{
			log.warn("Error in renderable draw listener", e);
			return true;
		}
	}

	@Override
	public boolean shouldDrawEntity(int type, int idx, boolean drawingUi)
	{
		// Route engine call through the RenderableDrawListener chain for plugins.
		if (drawListeners.isEmpty())
		{
			return true;
		}
		try
		{
			Renderable renderable = resolveRenderable(type, idx);
			if (renderable == null)
			{
				// Unknown kinds, out-of-range indices and a missing client are always drawn.
				return true;
			}
			return draw(renderable, drawingUi);
		}
		catch (Exception e)
		{
			log.warn("Error evaluating shouldDrawEntity kind={} index={}", type, idx, e);
			return true;
		}
	}

	private Renderable resolveRenderable(int type, int idx)
	{
		Client necroticClient = clientAdapter.getNecroticClient();
		if (necroticClient == null)
		{
			return null;
		}
		// Entity kinds: 0 = player, 1 = NPC, 2 = projectile
		switch (type)
		{
			case 0:
				// Bounds check guards the raw engine array; the slot itself may still be empty and
				// is passed to the wrapper as-is.
				if (necroticClient.playerArray != null && idx >= 0 && idx < necroticClient.playerArray.length)
				{
					return ApiAdapters.wrapPlayer(
						necroticClient,
						necroticClient.playerArray[idx],
						idx);
				}
				return null;
			case 1:
				if (necroticClient.npcArray != null && idx >= 0 && idx < necroticClient.npcArray.length)
				{
					return ApiAdapters.wrapNpc(
						necroticClient,
						necroticClient.npcArray[idx],
						idx);
				}
				return null;
			case 2:
				// Projectiles are not resolved by index; every one maps to the same stub, so
				// listeners cannot tell them apart.
				return ApiAdapters.wrapProjectileStub();
			default:
				return null;
		}
	}

	@Override
	public void error(String message, Throwable throwable)
	{
		log.error(message, throwable);
	}

	@Override
	public void openUrl(String url)
	{
		LinkBrowser.browse(url);
	}

	@Override
	public boolean isRuneLiteClientOutdated()
	{
		// Always reports up to date.
		return false;
	}

	// =============================================================================
	// Callbacks interface (high-level plugin event pipeline)
	// =============================================================================

	/**
	 * Called once per server game tick.
	 * Detects game state changes and posts {@link GameTick} event.
	 */
	@Override
	public void onGameTick()
	{
		try
		{
			// Check for login state change
			boolean loggedIn = Client.loggedIn;
			// Only two states are derived from the login flag, so intermediate states such as
			// loading never appear.
			GameState newState = loggedIn ? GameState.LOGGED_IN : GameState.LOGIN_SCREEN;
			// Posts only on transitions; e.g. logged-in ticks in a row post one GameStateChanged
			// total.
			if (newState != lastGameState)
			{
				lastGameState = newState;
				GameStateChanged gsc = new GameStateChanged();
				gsc.setGameState(newState);
				eventBus.post(gsc);
			}

			// Post GameTick if we're in a world
			if (loggedIn)
			{
				// GameTick is suppressed on the login screen, yet the state check above still runs
				// every tick.
				eventBus.post(new GameTick());
			}
		}
		catch (Exception e)
		{
			log.warn("Error posting game tick events", e);
		}
	}

	/**
	 * Called on each client tick.
	 * Posts {@link ClientTick} for plugins that need a fast per-tick event.
	 */
	@Override
	public void onClientTick()
	{
		try
		{
			eventBus.post(new ClientTick());
		}
		catch (Exception e)
		{
			log.warn("Error posting client tick", e);
		}
	}

	@Override
	public boolean shouldRenderOverlays()
	{
		return overlayRenderer != null && overlayRenderer.hasOverlays();
	}

	@Override
	public void onDrawAboveScene(Graphics2D graphics)
	{
		try
		{
			// Set on the shared graphics before any layer, so every overlay draws antialiased and
			// the hint stays set afterwards.
			graphics.setRenderingHint(
					RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);

			// Order sets stacking: later layers paint over earlier ones, so ALWAYS_ON_TOP must
			// stay last. All layers draw here in one pass.
			overlayRenderer.render(graphics, OverlayLayer.UNDER_WIDGETS);
			overlayRenderer.render(graphics, OverlayLayer.ABOVE_SCENE);
			overlayRenderer.render(graphics, OverlayLayer.ABOVE_WIDGETS);
			overlayRenderer.render(graphics, OverlayLayer.ALWAYS_ON_TOP);
		}
		catch (Exception e)
		{
			// A failing overlay is skipped inside its layer; a failure outside one skips the
			// remaining layers for this frame only.
			log.warn("Error rendering overlays", e);
		}
	}

	/**
	 * Called when a chat/game message is received.
	 * Posts {@link ChatMessage} event for plugins that handle messages.
	 */
	@Override
	public void onChatMessage(int type, String sender, String message)
	{
		try
		{
			ChatMessageType chatType = ChatMessageType.of(type);
			// Whole seconds since the epoch; the int cast holds values up to about 2.1 billion.
			int epochSecond = (int) (System.currentTimeMillis() / 1000);
			// The node gets the sender as its name and an empty sender; its id is always 0.
			MessageNode node = ApiProxy.create(
					MessageNode.class,
					new MessageNodeBridge(0, chatType, sender, "", message, epochSecond));
			// Nulls become empty strings so plugins never see a null name or message.
			ChatMessage chatMessage = new ChatMessage(
					node,
					chatType,
					sender != null ? sender : "",
					message != null ? message : "",
					"",
					epochSecond);
			eventBus.post(chatMessage);
		}
		catch (Exception e)
		{
			log.warn("Error posting chat message event", e);
		}
	}

	/**
	 * Called when a menu action is triggered; posts {@link MenuOptionClicked}.
	 */
	@Override
	public void onMenuAction(int actionId, int opcode, int id, int param0, int param1, String option, String target)
	{
		try
		{
			// actionId is not passed into the entry.
			MenuEntry entry = ApiAdapters.menuEntry(
					option,
					target,
					id,
					opcode,
					param0,
					param1);
			eventBus.post(new MenuOptionClicked(entry));
		}
		catch (Exception e)
		{
			log.warn("Error posting menu option event", e);
		}
	}

	/**
	 * Drains the {@link ClientThread} invoke queue.
	 */
	@Override
	public void drainClientThread()
	{
		// Runs queued client-thread tasks on the engine's calling thread.
		clientThread.invoke();
	}

	// =============================================================================
	// GPU bridge forwarders
	// =============================================================================

	/**
	 * Forward the engine's GPU scene-draw call to the client adapter's GPU scene bridge.
	 *
	 * <p>Returns {@code false} when the GPU is not active, telling the engine that
	 * the GPU did not handle the scene.
	 */
	@Override
	public boolean drawGpuScene(int cameraX, int cameraY, int cameraZ, int pitch, int yaw, int plane)
	{
		// Returning false tells the engine to draw the scene itself.
		if (!isGpuActive())
		{
			return false;
		}
		DrawCallbacks cb = clientAdapter.getDrawCallbacks();
		return clientAdapter.getGpuSceneBridge().drawGpuScene(cb, cameraX, cameraY, cameraZ, pitch, yaw, plane);
	}

	/**
	 * Forward the engine's end-of-frame GPU paint with the overlay colour.
	 *
	 * <p>Does nothing when no {@code DrawCallbacks} is installed.
	 */
	@Override
	public void drawGpuFrame(int overlayColor)
	{
		DrawCallbacks cb = clientAdapter.getDrawCallbacks();
		if (cb == null)
		{
			return;
		}
		clientAdapter.getGpuSceneBridge().drawGpuFrame(cb, overlayColor);
	}

	/**
	 * Forward the engine's scene-load callback to the installed
	 * {@link DrawCallbacks}.
	 */
	@Override
	public void onSceneLoaded()
	{
		DrawCallbacks cb = clientAdapter.getDrawCallbacks();
		if (cb == null)
		{
			return;
		}
		clientAdapter.getGpuSceneBridge().onSceneLoaded(cb);
	}

	/** True when the adapter is in GPU mode and a {@link DrawCallbacks} is installed. */
	@Override
	public boolean isGpuActive()
	{
		// Both must hold: GPU mode alone without installed callbacks is treated as inactive.
		return clientAdapter.isGpu() && clientAdapter.getDrawCallbacks() != null;
	}

	// --- Inner class ---

	/**
	 * Backing object for the {@code MessageNode} proxy posted with {@link ChatMessage} events.
	 */
	private static final class MessageNodeBridge
	{
		private final int id;
		private ChatMessageType type;
		private String name;
		private String sender;
		private String value;
		private int timestamp;
		private String runeLiteFormatMessage;

		MessageNodeBridge(int id, ChatMessageType type, String name,
				          String sender, String value, int timestamp)
		{
			this.id = id;
			this.type = type;
			// Nulls are stored as empty strings; the formatted message alone may stay null.
			this.name = name != null ? name : "";
			this.sender = sender != null ? sender : "";
			this.value = value != null ? value : "";
			this.timestamp = timestamp;
		}

		public int getId() { return id; }

		public ChatMessageType getType() { return type; }

		public String getName() { return name; }

		public void setName(String name) { this.name = name; }

		public String getSender() { return sender; }

		public void setSender(String sender) { this.sender = sender; }

		public String getValue() { return value; }

		public void setValue(String value) { this.value = value; }

		public String getRuneLiteFormatMessage() { return runeLiteFormatMessage; }

		public void setRuneLiteFormatMessage(String rlMessage) { this.runeLiteFormatMessage = rlMessage; }

		public int getTimestamp() { return timestamp; }

		public void setTimestamp(int timestamp) { this.timestamp = timestamp; }
	}
}
