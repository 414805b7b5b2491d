/*
 * Builds custom widgets into the engine's interface cache and reads their children back through
 * the API client, checking each child's type, position, size, text and colour. The API client is
 * made once for the class, and the cache is replaced before every test so each starts empty.
 */
package org.ixlevik.client.graphics.rsinterface.custom;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Path;

import net.runelite.api.widgets.Widget;
import net.runelite.api.widgets.WidgetType;
import net.runelite.client.game.ClientAdapter;
import org.ixlevik.client.Client;
import org.ixlevik.client.cache.media.RSInterface;
import org.ixlevik.client.graphics.rsinterface.custom.osrs.impl.BossBoxWidget;
import org.ixlevik.client.graphics.rsinterface.custom.osrs.impl.EnchantmentWidget;
import org.ixlevik.client.graphics.rsinterface.custom.osrs.impl.QuestTabWidget;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CustomWidgetTest {

	static net.runelite.api.Client api;

	@BeforeAll
	static void client(@TempDir Path dir) {
		System.setProperty("cache.dir", dir + File.separator);
		// The API client of an adapter around a bare client; cache.dir is set first so the client
		// uses the temporary folder.
		api = new ClientAdapter(new Client()).getApiClient();
	}

	@BeforeEach
	void emptyCache() {
		RSInterface.interfaceCache = new RSInterface[65536];
	}

	static void assertAt(Widget w, int type, int x, int y) {
		assertEquals(type, w.getType());
		assertEquals(x, w.getRelativeX());
		assertEquals(y, w.getRelativeY());
	}

	@Test
	void enchantmentBuildsBackgroundTitleAndScrollingCards() {
		// Built twice: the second build must not keep the first one's children.
		new EnchantmentWidget().init();
		new EnchantmentWidget().init();

		Widget[] top = api.getWidget(49600).getChildren();
		assertEquals(3, top.length);
		assertAt(top[0], WidgetType.RECTANGLE, 0, 0);
		assertAt(top[1], WidgetType.TEXT, 250, 10);
		assertEquals("Player Enchantments", top[1].getText());
		assertAt(top[2], WidgetType.LAYER, 10, 36);
		// 840 is the card area's height: 16 cards in two columns make 8 rows of 105.
		assertEquals(840, RSInterface.interfaceCache[top[2].getId()].scrollMax);

		Widget[] cards = top[2].getChildren();
		// 16 cards of three children each, plus one inventory: 16 × 3 + 1 = 49.
		assertEquals(49, cards.length);
		for (int i = 0; i < 16; i++) {
			// Column and row of card i: for i = 3, x = 245 and y = 105.
			int x = i % 2 * 245, y = i / 2 * 105;
			assertAt(cards[3 * i], WidgetType.RECTANGLE, x, y);
			assertEquals(240, cards[3 * i].getWidth());
			assertAt(cards[3 * i + 1], WidgetType.TEXT, x + 120, y + 6);
			assertEquals(CustomWidget.DEFAULT_TEXT_COLOR, cards[3 * i + 1].getTextColor());
			assertAt(cards[3 * i + 2], WidgetType.TEXT, x + 120, y + 20);
			// Card titles use the default text colour and the second line is white.
			assertEquals(0xFFFFFF, cards[3 * i + 2].getTextColor());
		}
		assertAt(cards[48], WidgetType.INVENTORY, 104, 65);
		assertEquals(2, cards[48].getWidth());
		assertEquals(8, cards[48].getHeight());
	}

	@Test
	void bossBoxAndQuestTabBuildTheirChildren() {
		new BossBoxWidget().init();
		new QuestTabWidget().init();

		Widget[] box = api.getWidget(22500).getChildren();
		assertEquals(3, box.length);
		assertAt(box[0], WidgetType.RECTANGLE, 5, 50);
		// The rectangle's colour is read through getTextColor.
		assertEquals(0x808080, box[0].getTextColor());
		assertAt(box[1], WidgetType.TEXT, 105, 65);
		assertEquals("#", box[1].getText());
		assertEquals(0xffffff, box[1].getTextColor());
		assertAt(box[2], WidgetType.TEXT, 105, 52);
		assertEquals("Time left:", box[2].getText());
		assertEquals(0xffb000, box[2].getTextColor());

		// The quest tab's root at 49800 is expected to end up with no children.
		assertEquals(0, api.getWidget(49800).getChildren().length);
	}

}
