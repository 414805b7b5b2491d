package net.runelite.api;

/**
 * A list of named people, such as the ignore list.
 */
public interface NameableContainer<T>
{
	int getCount();

	int getSize();

	T[] getMembers();

	/**
	 * Lookup by name; T is the member type, such as Ignore.
	 */
	T findByName(String name);
}
