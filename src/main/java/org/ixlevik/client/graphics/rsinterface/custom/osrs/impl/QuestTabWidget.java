/*
 * Defines a widget with id 49800, named Quest Tab, whose init adds no components.
 */
package org.ixlevik.client.graphics.rsinterface.custom.osrs.impl;

import org.ixlevik.client.graphics.rsinterface.custom.CustomWidget;

public class QuestTabWidget extends CustomWidget {

	public QuestTabWidget() {
		super(49800);
	}

	@Override
	public String getName() {
		return "Quest Tab";
	}

	@Override
	public void init() {}
}
