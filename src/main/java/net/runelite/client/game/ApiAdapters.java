/*
 * Presents old-client engine state as RuneLite api objects by pairing each api interface with a
 * small bridge class whose public methods carry the interface's method names and read the engine
 * object or a definition lookup on each call. The wrap methods hand a bridge to ApiProxy.create;
 * players and npcs go through caches keyed on the engine object, while widgets, items and npc
 * definitions get a fresh bridge per call. Bridges call back into the static wrap methods to
 * follow links, so an interacting target, a widget's parent or children and an npc's composition
 * come back as further proxies.
 */
package net.runelite.client.game;

import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.runelite.api.MenuAction;
import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.runelite.api.Projectile;

import org.ixlevik.client.Client;
import org.ixlevik.client.cache.definition.EntityDef;
import org.ixlevik.client.cache.definition.ItemDef;
import org.ixlevik.client.cache.media.RSInterface;
import org.ixlevik.client.media.renderable.actor.Actor;
import org.ixlevik.client.media.renderable.actor.Npc;

/**
 * Wraps old-client engine/widget objects in a proxy that implements the
 * RuneLite {@code net.runelite.api} interfaces, delegating each getter to the
 * corresponding field/method of the wrapped engine object.
 *
 * <p>Proxies are created through {@link ApiProxy}.</p>
 */
public final class ApiAdapters
{
	// Repeated wraps of the same player or npc yield the same proxy while it is held.
	// ProxyCache lets entries go with the source object.
	private static final ProxyCache<Player> PLAYER_PROXIES = new ProxyCache<>(false);
	private static final ProxyCache<NPC> NPC_PROXIES = new ProxyCache<>(false);

	// Shared projectile stub, created lazily so repeated reads do not mint a
	// proxy each time.
	private static volatile Projectile projectileStub;

	private ApiAdapters()
	{
	}

	/** Origin tile of a character as a {@link net.runelite.api.coords.WorldPoint}. */
	public static net.runelite.api.coords.WorldPoint worldPoint(Client client, Actor actor)
	{
		// A null actor gives a null point rather than a point at the region base.
		if (actor == null)
		{
			return null;
		}
		// Shifting right by 7 drops the low seven bits of the raw offset, so actor.x 3200 gives
		// 25, which is added to regionBaseX; the plane comes from the client, not the actor.
		return new net.runelite.api.coords.WorldPoint(
			client.regionBaseX + (actor.x >> 7),
			client.regionBaseY + (actor.y >> 7),
			client.plane);
	}

	/** Raw map offsets of a character as a {@link net.runelite.api.coords.LocalPoint}. */
	public static net.runelite.api.coords.LocalPoint localPoint(Actor actor)
	{
		if (actor == null)
		{
			return null;
		}
		// Keeps the raw offsets unshifted, unlike worldPoint, so the same actor at x 3200 gives a
		// LocalPoint with x 3200.
		return new net.runelite.api.coords.LocalPoint(actor.x, actor.y);
	}

	/** @return a {@link net.runelite.api.Player} view of {@code player}, or null when {@code player} is null. */
	@Nullable
	public static Player wrapPlayer(Client client, org.ixlevik.client.media.renderable.actor.Player player, int index)
	{
		if (player == null)
		{
			return null;
		}
		// computeIfAbsent keys on the engine object, so one player maps to the same proxy while that
		// proxy is held; the index given on later calls is ignored once a proxy exists.
		return PLAYER_PROXIES.computeIfAbsent(player,
			k -> ApiProxy.create(Player.class, new PlayerBridge(client, player, index)));
	}

	/** @return an {@link net.runelite.api.NPC} view of {@code npc}, or null when {@code npc} is null. */
	@Nullable
	public static NPC wrapNpc(Client client, Npc npc, int index)
	{
		if (npc == null)
		{
			return null;
		}
		// Same caching as players: a later call with another index returns the existing proxy,
		// whose bridge keeps the first index.
		return NPC_PROXIES.computeIfAbsent(npc,
			k -> ApiProxy.create(NPC.class, new NpcBridge(client, npc, index)));
	}

	/** @return a shared {@link Projectile} stub whose id is -1. */
	public static Projectile wrapProjectileStub()
	{
		// Reads the volatile field once into a local so the null check and the return see the same
		// value.
		Projectile stub = projectileStub;
		if (stub == null)
		{
			stub = ApiProxy.create(Projectile.class, new ProjectileStub());
			projectileStub = stub;
		}
		return stub;
	}

	/** @return a {@link net.runelite.api.widgets.Widget} view of {@code rsi}, or null when {@code rsi} is null. */
	@Nullable
	public static net.runelite.api.widgets.Widget wrapWidget(RSInterface rsi)
	{
		if (rsi == null)
		{
			return null;
		}
		// No cache: each call builds a new WidgetBridge for ApiProxy.create, so the parent and
		// child getters mint new wrappers every time.
		return ApiProxy.create(net.runelite.api.widgets.Widget.class, new WidgetBridge(rsi));
	}

	/**
	 * @return an {@link net.runelite.api.ItemComposition} view of the item
	 * {@code id}.
	 */
	public static net.runelite.api.ItemComposition wrapItem(int id)
	{
		// The id is not checked here; each ItemBridge getter looks the definition up when called.
		return ApiProxy.create(net.runelite.api.ItemComposition.class, new ItemBridge(id));
	}

	/**
	 * @return an {@link net.runelite.api.NPCComposition} view of the npc
	 * type {@code id}.
	 */
	public static net.runelite.api.NPCComposition wrapNpcDef(int id)
	{
		return ApiProxy.create(net.runelite.api.NPCComposition.class, new NpcDefBridge(id));
	}

	/** @return a new {@link net.runelite.api.MenuEntry} holding the given values. */
	public static net.runelite.api.MenuEntry menuEntry(
		String option, String target, int identifier, int opcode, int param0, int param1)
	{
		MenuEntryBridge bridge = new MenuEntryBridge(option, target, identifier, opcode, param0, param1);
		net.runelite.api.MenuEntry proxy = ApiProxy.create(net.runelite.api.MenuEntry.class, bridge);
		// Must be set before the proxy is handed out, because every setter returns self for
		// chaining and would return null without it.
		bridge.self = proxy;
		return proxy;
	}
	/**
	 * Shared getters for players and npcs; fields are read from the engine actor on every call, so
	 * a held proxy follows the actor as it changes, and the client supplies the region base and
	 * the actor arrays.
	 */
	private static class ActorBridge
	{
		protected final Client client;
		protected final Actor actor;

		ActorBridge(Client client, Actor actor)
		{
			this.client = client;
			this.actor = actor;
		}

		/**
		 * Health ratio and scale are the raw currentHealth and maxHealth fields with no rescaling.
		 */
		public int getHealthRatio()
		{
			return actor.currentHealth;
		}

		public int getHealthScale()
		{
			return actor.maxHealth;
		}

		public net.runelite.api.coords.WorldPoint getWorldLocation()
		{
			return worldPoint(client, actor);
		}

		public net.runelite.api.coords.LocalPoint getLocalLocation()
		{
			return localPoint(actor);
		}

		public int getAnimation()
		{
			return actor.anim;
		}

		public int getGraphic()
		{
			return actor.gfxId;
		}

		public int getOrientation()
		{
			return actor.turnDirection;
		}

		/**
		 * Reads the same field as getOrientation, so target and current orientation are always
		 * equal here.
		 */
		public int getCurrentOrientation()
		{
			return actor.turnDirection;
		}

		public boolean isInteracting()
		{
			// -1 is the no-target value, matching the early return in getInteracting.
			return actor.interactingEntity != -1;
		}

		public net.runelite.api.Actor getInteracting()
		{
			int id = actor.interactingEntity;
			if (id == -1)
			{
				return null;
			}
			// necrotic encoding: 0..32767 index an NPC, otherwise a player at
			// (id - 32768). An empty slot for the local player falls back to myPlayer.
			if (id < 32768)
			{
				// Example: id 5 wraps client.npcArray[5] with index 5; an id past the array's end
				// or a missing array gives null.
				return (client.npcArray != null && id >= 0 && id < client.npcArray.length)
					? wrapNpc(client, client.npcArray[id], id) : null;
			}
			// Example: id 32770 gives playerIndex 2, checked against playerArray bounds before
			// use.
			int playerIndex = id - 32768;
			if (client.playerArray == null || playerIndex < 0 || playerIndex >= client.playerArray.length)
			{
				return null;
			}
			org.ixlevik.client.media.renderable.actor.Player pl = client.playerArray[playerIndex];
			// The fallback applies only when the slot is empty, myPlayer is set and the index
			// equals the local player's index; otherwise a null slot gives null from wrapPlayer.
			if (pl == null && Client.myPlayer != null && playerIndex == client.getMyPlayerIndex())
			{
				pl = Client.myPlayer;
			}
			return wrapPlayer(client, pl, playerIndex);
		}

		public boolean isDead()
		{
			// Both fields must agree: currentHealth 0 with maxHealth 10 is dead, but 0 and 0 is
			// not, so an actor with no health data never counts as dead.
			return actor.currentHealth <= 0 && actor.maxHealth > 0;
		}
	}

	/**
	 * Adds player fields; getId returns the slot index given at wrap time, not a definition id.
	 */
	private static final class PlayerBridge extends ActorBridge
	{
		private final org.ixlevik.client.media.renderable.actor.Player player;
		private final int index;

		PlayerBridge(Client client, org.ixlevik.client.media.renderable.actor.Player player, int index)
		{
			super(client, player);
			this.player = player;
			this.index = index;
		}

		public String getName()
		{
			return player.name;
		}

		public int getCombatLevel()
		{
			return player.combatLevel;
		}

		public int getId()
		{
			return index;
		}

		public boolean isFriend()
		{
			// The name must be non-null and known to isFriendOrSelf, and the local player is then
			// excluded by a case-insensitive name match; with no myPlayer set, no exclusion is
			// made.
			return player.name != null
				&& client.isFriendOrSelf(player.name)
				&& (Client.myPlayer == null || !player.name.equalsIgnoreCase(Client.myPlayer.name));
		}

		public boolean isClanMember()
		{
			// Clan and friends-chat membership are always reported as false.
			return false;
		}

		public boolean isFriendsChatMember()
		{
			return false;
		}
	}

	private static final class NpcBridge extends ActorBridge
	{
		private final Npc npc;
		private final int index;

		NpcBridge(Client client, Npc npc, int index)
		{
			super(client, npc);
			this.npc = npc;
			this.index = index;
		}

		/**
		 * Every npc getter goes through definitionOverride and substitutes a neutral value when it
		 * is null.
		 */
		private EntityDef def()
		{
			return npc.definitionOverride;
		}

		public String getName()
		{
			EntityDef d = def();
			return d != null ? d.name : null;
		}

		public int getCombatLevel()
		{
			EntityDef d = def();
			return d != null ? d.combatLevel : 0;
		}

		public int getId()
		{
			EntityDef d = def();
			// -1 marks an npc with no definition; getComposition passes that -1 on to wrapNpcDef.
			return d != null ? d.id : -1;
		}

		public int getIndex()
		{
			return index;
		}

		public net.runelite.api.NPCComposition getComposition()
		{
			return wrapNpcDef(getId());
		}

		public net.runelite.api.NPCComposition getTransformedComposition()
		{
			// Transforms are not resolved, so this is the plain composition.
			return getComposition();
		}
	}

	/**
	 * Only getId is provided, and it always returns -1.
	 */
	private static final class ProjectileStub
	{
		public int getId()
		{
			return -1;
		}
	}

	/**
	 * Reads RSInterface fields live; parent and child links are ids resolved through the static
	 * RSInterface.interfaceCache array.
	 */
	private static final class WidgetBridge
	{
		private final RSInterface rsi;

		WidgetBridge(RSInterface rsi)
		{
			this.rsi = rsi;
		}

		public int getId()
		{
			return rsi.id;
		}

		public int getType()
		{
			return rsi.type;
		}

		public int getContentType()
		{
			return rsi.contentType;
		}

		public net.runelite.api.widgets.Widget getParent()
		{
			// Both the cache and a non-negative, in-range parentID are required; any other case
			// returns null.
			if (RSInterface.interfaceCache != null
				&& rsi.parentID >= 0
				&& rsi.parentID < RSInterface.interfaceCache.length)
			{
				return wrapWidget(RSInterface.interfaceCache[rsi.parentID]);
			}
			return null;
		}

		public int getParentId()
		{
			return rsi.parentID;
		}

		public net.runelite.api.widgets.Widget[] getChildren()
		{
			// A widget with no children array gives null, not an empty array.
			if (rsi.children == null)
			{
				return null;
			}
			java.util.List<net.runelite.api.widgets.Widget> list = new java.util.ArrayList<>();
			for (int childId : rsi.children)
			{
				// Ids of 0 or less, ids past the cache and empty cache slots are skipped, so the
				// result can be shorter than rsi.children and later entries shift down.
				if (childId > 0 && RSInterface.interfaceCache != null
					&& childId < RSInterface.interfaceCache.length)
				{
					net.runelite.api.widgets.Widget w = wrapWidget(RSInterface.interfaceCache[childId]);
					if (w != null)
					{
						list.add(w);
					}
				}
			}
			return list.toArray(new net.runelite.api.widgets.Widget[0]);
		}

		public net.runelite.api.widgets.Widget getChild(int index)
		{
			// Rebuilds the filtered array on each call, so index counts only the children that
			// survived filtering, not positions in rsi.children.
			net.runelite.api.widgets.Widget[] children = getChildren();
			return children != null && index >= 0 && index < children.length ? children[index] : null;
		}

		public int getWidth()
		{
			return rsi.width;
		}

		public int getHeight()
		{
			return rsi.height;
		}

		public int getRelativeX()
		{
			return rsi.xOffset;
		}

		public int getRelativeY()
		{
			return rsi.yOffset;
		}

		public int getTextColor()
		{
			return rsi.disabledColor;
		}

		public String getText()
		{
			// Text and name never come back null; a missing string becomes empty.
			return rsi.message != null ? rsi.message : "";
		}

		public String getName()
		{
			return rsi.tooltip != null ? rsi.tooltip : "";
		}

		public boolean isHidden()
		{
			// isHidden and isSelfHidden return the same field.
			return rsi.interfaceShown;
		}

		public boolean isSelfHidden()
		{
			return rsi.interfaceShown;
		}

		public net.runelite.api.Point getCanvasLocation()
		{
			return new net.runelite.api.Point(rsi.xOffset, rsi.yOffset);
		}

		public java.awt.Rectangle getBounds()
		{
			return new java.awt.Rectangle(rsi.xOffset, rsi.yOffset, rsi.width, rsi.height);
		}

		public int getItemId()
		{
			// getItemId and getModelId both return mediaID.
			return rsi.mediaID;
		}

		public int getOpacity()
		{
			// Masking keeps the low eight bits, so a stored -1 reads as 255.
			return rsi.opacity & 0xff;
		}

		public int getModelId()
		{
			return rsi.mediaID;
		}

		public int getRotationX()
		{
			return rsi.modelRotationX;
		}

		public int getRotationY()
		{
			return rsi.modelRotationY;
		}

		public int getModelZoom()
		{
			return rsi.modelZoom;
		}
	}

	// --- item composition -------------------------------------------------------------------
	// Backed by ItemDef.get(id); lookup failures fall back to neutral values.
	private static final class ItemBridge
	{
		/**
		 * Every getter repeats the ItemDef.get lookup, so results follow the current definition
		 * table for that id.
		 */
		private final int id;

		ItemBridge(int id)
		{
			this.id = id;
		}

		public int getId()
		{
			return id;
		}

		public String getName()
		{
			try
			{
				ItemDef def = ItemDef.get(this.id);
				// Both a failed lookup and a missing name give the literal string "null" rather
				// than a null reference.
				return def != null && def.name != null ? def.name : "null";
			}
			catch (Exception e)
			{
				return "null";
			}
		}

		public boolean isStackable()
		{
			try
			{
				ItemDef def = ItemDef.get(this.id);
				return def != null && def.stackable;
			}
			catch (Exception e)
			{
				return false;
			}
		}

		public int getPrice()
		{
			try
			{
				ItemDef def = ItemDef.get(this.id);
				return def != null ? def.value : 0;
			}
			catch (Exception e)
			{
				return 0;
			}
		}

		public String[] getInventoryActions()
		{
			try
			{
				ItemDef def = ItemDef.get(this.id);
				// Returns the definition's own actions array when present, or a new empty array
				// when the lookup fails or has none.
				return def != null && def.actions != null ? def.actions : new String[0];
			}
			catch (Exception e)
			{
				return new String[0];
			}
		}
	}

	// --- npc composition (id-backed) ----------------------------------------------------------
	// Backed by EntityDef.get(id); isFollower checks a fixed set of follower NPC ids.
	private static final class NpcDefBridge
	{
		/**
		 * Looks up EntityDef.get on each call, with null or zero fallbacks when the lookup throws
		 * or finds nothing.
		 */
		private final int id;

		NpcDefBridge(int id)
		{
			this.id = id;
		}

		public int getId()
		{
			return id;
		}

		public String getName()
		{
			try
			{
				EntityDef def = EntityDef.get(this.id);
				return def != null ? def.name : null;
			}
			catch (Exception e)
			{
				return null;
			}
		}

		public int getCombatLevel()
		{
			try
			{
				EntityDef def = EntityDef.get(this.id);
				return def != null ? def.combatLevel : 0;
			}
			catch (Exception e)
			{
				return 0;
			}
		}

		public String[] getActions()
		{
			try
			{
				EntityDef def = EntityDef.get(this.id);
				return def != null && def.actions != null ? def.actions : new String[0];
			}
			catch (Exception e)
			{
				return new String[0];
			}
		}

		public boolean isFollower()
		{
			// Depends only on the stored id with no definition lookup; any id not listed,
			// including -1, gives false.
			switch (id)
			{
				case 10:
				case 105:
				case 133:
				case 189:
				case 271:
				case 302:
				case 449:
				case 769:
				case 770:
				case 771:
				case 1890:
				case 1892:
				case 1893:
				case 1894:
				case 1898:
				case 1902:
				case 1904:
				case 3001:
				case 3062:
				case 3377:
				case 4414:
				case 4969:
				case 5001:
				case 6302:
				case 6303:
				case 6305:
				case 6913:
				case 6919:
				case 6942:
				case 6945:
				case 6958:
				case 6960:
				case 6964:
				case 6968:
				case 9016:
				case 9809:
				case 9819:
				case 9821:
				case 9829:
				case 9832:
				case 9841:
				case 9842:
				case 9848:
					return true;
				default:
					return false;
			}
		}
	}
	// --- menu entry (mutable fields; stored state, no engine reads) --------------------------
	private static final class MenuEntryBridge
	{
		/**
		 * Holds the proxy wrapping this bridge, assigned by menuEntry right after the proxy is
		 * created.
		 */
		net.runelite.api.MenuEntry self;
		private String option;
		private String target;
		private int identifier;
		private MenuAction type;
		private int param0;
		private int param1;
		private boolean forceLeftClick;
		private Consumer<net.runelite.api.MenuEntry> onClick;

		MenuEntryBridge(String option, String target, int identifier, int opcode, int param0, int param1)
		{
			// Null option or target become empty strings here; the opcode is converted once
			// through MenuAction.of and stored as the type.
			this.option = option != null ? option : "";
			this.target = target != null ? target : "";
			this.identifier = identifier;
			this.type = MenuAction.of(opcode);
			this.param0 = param0;
			this.param1 = param1;
		}

		public String getOption()
		{
			return option;
		}

		public net.runelite.api.MenuEntry setOption(String option)
		{
			// Setters store the value as given with no null replacement, so a null option set
			// later stays null.
			this.option = option;
			return self;
		}

		public String getTarget()
		{
			return target;
		}

		public net.runelite.api.MenuEntry setTarget(String target)
		{
			this.target = target;
			return self;
		}

		public int getIdentifier()
		{
			return identifier;
		}

		public net.runelite.api.MenuEntry setIdentifier(int identifier)
		{
			this.identifier = identifier;
			return self;
		}

		public MenuAction getType()
		{
			return type;
		}

		public net.runelite.api.MenuEntry setType(MenuAction type)
		{
			this.type = type;
			return self;
		}

		public int getParam0()
		{
			return param0;
		}

		public net.runelite.api.MenuEntry setParam0(int param0)
		{
			this.param0 = param0;
			return self;
		}

		public int getParam1()
		{
			return param1;
		}

		public net.runelite.api.MenuEntry setParam1(int param1)
		{
			this.param1 = param1;
			return self;
		}

		public boolean isForceLeftClick()
		{
			return forceLeftClick;
		}

		public net.runelite.api.MenuEntry setForceLeftClick(boolean forceLeftClick)
		{
			this.forceLeftClick = forceLeftClick;
			return self;
		}

		public net.runelite.api.MenuEntry onClick(Consumer<net.runelite.api.MenuEntry> callback)
		{
			// Replaces any earlier callback and only stores it; the no-argument overload below
			// returns the stored callback.
			this.onClick = callback;
			return self;
		}

		public Consumer<net.runelite.api.MenuEntry> onClick()
		{
			return onClick;
		}
	}
}
