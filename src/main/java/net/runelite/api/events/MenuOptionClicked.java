package net.runelite.api.events;

import lombok.AllArgsConstructor;
import lombok.Data;
import net.runelite.api.MenuEntry;

/**
 * Posted when a menu option is clicked.
 */
@Data
@AllArgsConstructor
public class MenuOptionClicked
{
	/**
	 * No no-argument constructor, so the event is always built with its entry.
	 */
	private MenuEntry menuEntry;
}
