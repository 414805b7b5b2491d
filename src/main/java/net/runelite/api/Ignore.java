/*
 * An ignore-list entry with its current name and its previous name.
 */
package net.runelite.api;

public interface Ignore
{
	String getName();

	String getPrevName();
}
