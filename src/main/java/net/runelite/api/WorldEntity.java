/*
 * A type with no methods, listed through WorldView.worldEntities.
 */
package net.runelite.api;

public interface WorldEntity
{
}
