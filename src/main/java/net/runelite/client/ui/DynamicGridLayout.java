package net.runelite.client.ui;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;

/**
 * A grid whose rows are as tall as their tallest component and whose columns are as wide as their
 * widest, instead of equal cells; extra width is shared equally between the columns.
 */
public class DynamicGridLayout extends GridLayout
{
	public DynamicGridLayout(int rows, int cols, int hgap, int vgap)
	{
		super(rows, cols, hgap, vgap);
	}

	@Override
	public Dimension preferredLayoutSize(Container parent)
	{
		int[][] sizes = sizes(parent);
		Insets insets = parent.getInsets();
		return new Dimension(insets.left + insets.right + total(sizes[0], getHgap()),
			insets.top + insets.bottom + total(sizes[1], getVgap()));
	}

	@Override
	public void layoutContainer(Container parent)
	{
		int[][] sizes = sizes(parent);
		int[] widths = sizes[0];
		int[] heights = sizes[1];
		Insets insets = parent.getInsets();
		int extra = parent.getWidth() - insets.left - insets.right - total(widths, getHgap());
		int y = insets.top;
		for (int row = 0; row < heights.length; row++)
		{
			int x = insets.left;
			for (int col = 0; col < widths.length; col++)
			{
				int i = row * widths.length + col;
				// Extra width is split by integer division, so the remainder is lost. Extra 10
				// over 3 columns gives 3 each and leaves 1 pixel. A negative extra narrows every
				// column.
				int width = widths[col] + extra / widths.length;
				// The last row may be partial. Empty cells are skipped but still advance x.
				if (i < parent.getComponentCount())
				{
					parent.getComponent(i).setBounds(x, y, width, heights[row]);
				}
				x += width + getHgap();
			}
			y += heights[row] + getVgap();
		}
	}

	// Column widths and row heights from the components' preferred sizes, filled row by row.
	private int[][] sizes(Container parent)
	{
		int count = parent.getComponentCount();
		// With a fixed row count, columns are the rows rounded up: 7 components in 3 rows give 3
		// columns. With rows 0, the given column count applies, which GridLayout keeps non-zero.
		int cols = getRows() > 0 ? Math.max(1, (count + getRows() - 1) / getRows()) : getColumns();
		int[] widths = new int[cols];
		// The row count rounds up, so the last row may be partial. No components means no rows.
		int[] heights = new int[(count + cols - 1) / cols];
		for (int i = 0; i < count; i++)
		{
			Dimension size = parent.getComponent(i).getPreferredSize();
			widths[i % cols] = Math.max(widths[i % cols], size.width);
			heights[i / cols] = Math.max(heights[i / cols], size.height);
		}
		return new int[][]{widths, heights};
	}

	private static int total(int[] sizes, int gap)
	{
		// Gaps fall only between entries, so an empty array totals 0 and three sizes take two
		// gaps.
		int total = Math.max(0, sizes.length - 1) * gap;
		for (int size : sizes)
		{
			total += size;
		}
		return total;
	}
}
