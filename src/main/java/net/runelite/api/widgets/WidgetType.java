package net.runelite.api.widgets;

/**
 * Named integer constants for {@link Widget#getType()}.
 */
public final class WidgetType
{
	/** A compound layer widget that owns child widgets. */
	public static final int LAYER = 0;

	/** An item container widget holding a grid of item slots. */
	public static final int INVENTORY = 2;

	/** A solid-colour rectangle widget. */
	public static final int RECTANGLE = 3;

	/** A text widget. */
	public static final int TEXT = 4;

	/** A sprite / image widget. */
	public static final int GRAPHIC = 5;

	/** A 3-D model widget. */
	public static final int MODEL = 6;

	/** An inventory-style text widget. */
	public static final int TEXT_INVENTORY = 7;

	/** A tooltip widget. */
	public static final int IF1_TOOLTIP = 8;

	/** A line drawn across the widget's bounds. */
	public static final int LINE = 9;

	/** A text-input field. */
	public static final int INPUT_FIELD = 12;
}
