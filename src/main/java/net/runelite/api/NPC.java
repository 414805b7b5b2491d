/*
 * An actor that is an NPC, with an id, an index, and its plain and transformed compositions.
 */
package net.runelite.api;

public interface NPC extends Actor
{
	int getId();

	int getIndex();

	NPCComposition getComposition();

	NPCComposition getTransformedComposition();
}
