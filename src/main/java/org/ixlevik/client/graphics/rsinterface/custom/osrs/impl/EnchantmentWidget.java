/*
 * Builds a titled panel holding a scrollable group of sixteen red cards, each with centered
 * placeholder title and body text, plus an item container.
 */
package org.ixlevik.client.graphics.rsinterface.custom.osrs.impl;

import org.ixlevik.client.graphics.rsinterface.custom.WidgetGroup;
import org.ixlevik.client.graphics.rsinterface.custom.osrs.ClearOSRSBackground;

public class EnchantmentWidget extends ClearOSRSBackground {

	public EnchantmentWidget() {
		super(49600, "Player Enchantments");
	}

	@Override
	public void init() {
		super.init();

		int x = 0, y = 0;

		WidgetGroup group = new WidgetGroup(1, 480, 290, 0);

		for (int i = 0; i < 16; i++) {
			group.add(addPixels(0xFF0000, 240, 100, 126, false), x, y);
			// title
			group.add(addCenteredText("#", 2), x + 120, y + 6);
			// body
			group.add(addCenteredText("#", 0, 0xFFFFFF), x + 120, y + 20);

			x += 245;

			// Two cards fit per row: x runs 0, then 245, then 490 wraps back to 0 and moves down a
			// row.
			if (x >= 400) {
				x = 0;
				y += 105;
			}
		}

		// After sixteen cards y is 8 × 105 = 840.
		group.scrollMax = y;

		group.addSingle(addItemContainer(2, 8, 213, 73, "container"), 104, 65);

		add(addGroup(group), 10, 36);
	}

}
