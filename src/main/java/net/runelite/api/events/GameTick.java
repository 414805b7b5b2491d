package net.runelite.api.events;

/**
 * Posted on each server tick while logged in. Carries no data.
 */
public class GameTick
{
}
