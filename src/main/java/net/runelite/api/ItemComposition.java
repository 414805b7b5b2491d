/*
 * Declares an item definition's id, name, stackable flag, price and inventory actions.
 */
package net.runelite.api;

/**
 * An item's definition.
 */
public interface ItemComposition
{
	int getId();

	String getName();

	boolean isStackable();

	int getPrice();

	String[] getInventoryActions();
}
