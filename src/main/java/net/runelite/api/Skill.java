package net.runelite.api;

/**
 * In the order of the client's stat arrays, which are indexed by ordinal; OVERALL has no slot.
 */
public enum Skill
{
	ATTACK,
	DEFENCE,
	STRENGTH,
	HITPOINTS,
	RANGED,
	PRAYER,
	MAGIC,
	COOKING,
	WOODCUTTING,
	FLETCHING,
	FISHING,
	FIREMAKING,
	CRAFTING,
	SMITHING,
	MINING,
	HERBLORE,
	AGILITY,
	THIEVING,
	SLAYER,
	FARMING,
	RUNECRAFT,
	HUNTER,
	CONSTRUCTION,
	/**
	 * A new skill must go before OVERALL, or later ordinals shift off their array slots.
	 */
	OVERALL
}
