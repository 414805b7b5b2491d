package net.runelite.api.widgets;

/**
 * An item drawn in a widget.
 */
public interface WidgetItem
{
}
