package net.runelite.api;

import lombok.Value;

/**
 * A position on the canvas or in scene tiles.
 */
@Value
public class Point
{
	int x;
	int y;
}
