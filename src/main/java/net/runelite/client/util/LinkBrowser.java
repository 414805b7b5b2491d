/*
 * Opens a link in the system browser; when the platform cannot browse, the link is only logged.
 */
package net.runelite.client.util;

import java.awt.Desktop;
import java.net.URI;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LinkBrowser
{
	private static final Logger log = LoggerFactory.getLogger(LinkBrowser.class);

	public static void browse(String url)
	{
		if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
		{
			log.info("Cannot open a browser; link: {}", url);
			return;
		}
		try
		{
			// A malformed URL also ends in the warning below, since the URI is built inside the
			// try.
			Desktop.getDesktop().browse(new URI(url));
		}
		catch (Exception e)
		{
			log.warn("Unable to open link {}", url, e);
		}
	}
}
