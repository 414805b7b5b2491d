/*
 * Empty event class with no fields, so an instance carries no data beyond its type.
 */
package net.runelite.client.events;

public class ExternalPluginsChanged
{
}
