package net.runelite.api.events;

/**
 * Posted on each client tick. Carries no data.
 */
public class ClientTick
{
}
