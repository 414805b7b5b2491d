package net.runelite.client.ui.components;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JTextField;

/**
 * A text field with an icon drawn at its left and a background that changes while the mouse is over it.
 */
public class IconTextField extends JTextField
{
	public enum Icon
	{
		SEARCH
	}

	/**
	 * Set only by setIcon; while null or not SEARCH, nothing is drawn over the text.
	 */
	private Icon icon;
	private Color hoverBackgroundColor;
	private Color background;

	public IconTextField()
	{
		addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseEntered(MouseEvent e)
			{
				if (hoverBackgroundColor != null)
				{
					// The colour in place when the mouse enters is saved so that mouseExited can
					// restore it.
					background = getBackground();
					setBackground(hoverBackgroundColor);
				}
			}

			@Override
			public void mouseExited(MouseEvent e)
			{
				if (background != null)
				{
					setBackground(background);
					// Cleared so that a second exit without an entry does not reapply an old
					// colour.
					background = null;
				}
			}
		});
	}

	public void setIcon(Icon icon)
	{
		this.icon = icon;
		// Room for the icon left of the text.
		setBorder(BorderFactory.createEmptyBorder(0, 24, 0, 4));
	}

	public void setHoverBackgroundColor(Color color)
	{
		hoverBackgroundColor = color;
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		if (icon == Icon.SEARCH)
		{
			// A magnifying glass: a ring and a handle.
			int y = getHeight() / 2 - 6;
			g.setColor(Color.LIGHT_GRAY);
			// Ring 8 pixels across from x 7, with the handle from its lower right; at height 30, y
			// is 9.
			g.drawOval(7, y, 8, 8);
			g.drawLine(14, y + 7, 18, y + 11);
		}
	}
}
