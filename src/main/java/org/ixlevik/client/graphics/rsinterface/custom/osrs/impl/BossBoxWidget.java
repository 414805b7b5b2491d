/*
 * Builds a custom widget with id 22500 that draws a grey box holding an orange "Time left:" label
 * above white "#" text.
 */
package org.ixlevik.client.graphics.rsinterface.custom.osrs.impl;

import org.ixlevik.client.graphics.rsinterface.custom.CustomWidget;

public class BossBoxWidget extends CustomWidget
{
	public BossBoxWidget()
	{
		super(22500);
	}

	@Override
	public String getName()
	{
		return "Boss Box Display";
	}

	@Override
	public void init()
	{

		add(addPixels(0x808080, 200, 30, 126, true), 5, 50);
		
		// Same x as the label but lower, at y 65 against its 52.
		add(addCenteredText("#", 1, 0xffffff), 105, 65);

		
		add(addCenteredText("Time left:", 1, 0xffb000), 105, 52);
	}
}
