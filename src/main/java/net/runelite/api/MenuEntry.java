/*
 * Declares a menu row's text, identifier, action type, two params, left-click flag and click
 * callback, with chainable setters.
 */
package net.runelite.api;

import java.util.function.Consumer;

/**
 * One row of the right-click menu; setters return the entry itself.
 */
public interface MenuEntry
{
	String getOption();

	MenuEntry setOption(String option);

	String getTarget();

	MenuEntry setTarget(String target);

	int getIdentifier();

	MenuEntry setIdentifier(int identifier);

	MenuAction getType();

	MenuEntry setType(MenuAction type);

	int getParam0();

	MenuEntry setParam0(int param0);

	int getParam1();

	MenuEntry setParam1(int param1);

	boolean isForceLeftClick();

	MenuEntry setForceLeftClick(boolean forceLeftClick);

	/**
	 * Takes a callback and returns the entry, like the other setters. The no-argument overload
	 * returns a Consumer of the same type.
	 */
	MenuEntry onClick(Consumer<MenuEntry> callback);

	Consumer<MenuEntry> onClick();
}
