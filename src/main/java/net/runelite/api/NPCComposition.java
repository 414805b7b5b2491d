package net.runelite.api;

/**
 * An NPC type's definition.
 */
public interface NPCComposition
{
	/**
	 * Looked up by NPC id through Client.getNpcDefinition.
	 */
	int getId();

	String getName();

	int getCombatLevel();

	String[] getActions();

	boolean isFollower();
}
