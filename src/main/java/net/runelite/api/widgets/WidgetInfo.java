package net.runelite.api.widgets;

import lombok.Getter;

/**
 * Named widgets by packed id: group in the high 16 bits, child in the low 16.
 */
@Getter
public enum WidgetInfo
{
	;

	private final int id;

	WidgetInfo(int groupId, int childId)
	{
		this.id = PACK(groupId, childId);
	}

	public static int PACK(int groupId, int childId)
	{
		// Child must fit in 16 bits; e.g. group 149, child 3 gives 9764867.
		return groupId << 16 | childId;
	}

	public static int TO_CHILD(int id)
	{
		return id & 0xFFFF;
	}
}
