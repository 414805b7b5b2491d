package org.ixlevik.client.graphics.rsinterface.custom.osrs;

import org.ixlevik.client.graphics.rsinterface.custom.CustomWidget;

/** An interface with a see-through background and its title centred at the top; content goes below the title. */
public class ClearOSRSBackground extends CustomWidget {

	public static final int WIDTH = 500;
	public static final int HEIGHT = 330;

	private final String title;

	public ClearOSRSBackground(int id, String title) {
		super(id);
		this.title = title;
	}

	@Override
	public String getName() {
		return title;
	}

	@Override
	public void init() {
		layer.width = WIDTH;
		layer.height = HEIGHT;
		// Added first so that the backdrop comes before the title among the children.
		add(addPixels(0x3E3529, WIDTH, HEIGHT, 126, true), 0, 0);
		// The x position is half the width, 250, with centring turned on.
		add(addCenteredText(title, 2), WIDTH / 2, 10);
	}

}
