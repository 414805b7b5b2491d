/*
 * Maps the client's numeric menu action ids onto a few named actions, with UNKNOWN for all other
 * ids.
 */
package net.runelite.api;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * Menu actions by the client's menu action id.
 */
@Getter
@RequiredArgsConstructor
public enum MenuAction
{
	WALK(516),
	CANCEL(1107),
	EXAMINE_NPC(1025),
	EXAMINE_ITEM(1125),
	EXAMINE_OBJECT(1226),
	EXAMINE_ITEM_GROUND(1448),
	UNKNOWN(-1);

	private final int id;

	/**
	 * An id missing from the list, such as 0, returns UNKNOWN and never null.
	 */
	public static MenuAction of(int id)
	{
		for (MenuAction a : values())
		{
			if (a.id == id)
			{
				return a;
			}
		}
		return UNKNOWN;
	}
}
