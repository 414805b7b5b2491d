package net.runelite.api.coords;

import lombok.Value;

/**
 * A tile in the world.
 */
@Value
public class WorldPoint
{
	int x;
	int y;
	int plane;
}
