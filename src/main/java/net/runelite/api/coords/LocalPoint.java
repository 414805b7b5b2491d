package net.runelite.api.coords;

import lombok.Value;

/**
 * A position in the loaded scene, 128 units per tile.
 */
@Value
public class LocalPoint
{
	/**
	 * Divide by 128 for tiles: x 640 is tile 5.
	 */
	int x;
	int y;
}
