package net.runelite.client.externalplugins;

import java.util.List;

import lombok.Data;

/**
 * The hub's manifest.json, read with Gson; field names are the JSON keys.
 */
public class PluginHubManifest
{
	/**
	 * Gson leaves keys absent from the JSON null, including tags.
	 */
	@Data
	public static class DisplayData
	{
		private String internalName;
		private String displayName;
		private String author;
		private String description;
		private String[] tags;
		// Set when the hub offers no build of the plugin for this client; such entries are hidden.
		private String unavailableReason;
	}

	@Data
	public static class ManifestFull
	{
		/**
		 * One entry per plugin offered by the hub.
		 */
		private List<DisplayData> display;
	}
}
