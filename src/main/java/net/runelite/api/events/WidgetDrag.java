package net.runelite.api.events;

/**
 * A placeholder for the RuneLite {@code WidgetDrag} event. Carries no data.
 */
public class WidgetDrag
{
}
