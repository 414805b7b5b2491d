/*
 * A generic iterable sequence that can be emptied and appended to at its end.
 */
package net.runelite.api;

public interface Deque<T> extends Iterable<T>
{
	void clear();

	void addLast(T value);
}
