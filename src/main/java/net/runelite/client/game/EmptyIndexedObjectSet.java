/*
 * Holds one empty IndexedObjectSet shared by every caller; its iterator yields nothing.
 */
package net.runelite.client.game;

import java.util.Collections;
import java.util.Iterator;

import net.runelite.api.IndexedObjectSet;

/**
 * A set with no objects, shared by every caller.
 */
public final class EmptyIndexedObjectSet<T> implements IndexedObjectSet<T>
{
	private static final EmptyIndexedObjectSet<?> INSTANCE = new EmptyIndexedObjectSet<>();

	@SuppressWarnings("unchecked")
	public static <T> IndexedObjectSet<T> instance()
	{
		// The unchecked cast cannot fail at use, because the set holds no element a caller could
		// read as the wrong type.
		return (IndexedObjectSet<T>) INSTANCE;
	}

	@Override
	public Iterator<T> iterator()
	{
		return Collections.emptyIterator();
	}
}
