/*
 * An iterable collection with no further methods; WorldView returns its players, NPCs and views
 * through it.
 */
package net.runelite.api;

public interface IndexedObjectSet<T> extends Iterable<T>
{
}
