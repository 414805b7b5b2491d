package net.runelite.client.externalplugins;

import com.google.common.collect.ImmutableSet;

import java.util.Locale;
import java.util.Set;

/**
 * Allow-list of hub plugin internal names that are accepted by this client.
 * Names are matched case-insensitively.
 */
public final class CompatibleHubPlugins
{
	public static final Set<String> ALLOWED = ImmutableSet.of(
		"117hd",
		"gpu-experimental",
		"gpu-legacy",
		"hd-minimap",
		"hdr"
	);

	private CompatibleHubPlugins()
	{
	}

	public static boolean isAllowed(String internalName)
	{
		// Null or empty names are rejected first; lowercasing with Locale.ROOT keeps the match the
		// same in every default locale.
		return internalName != null && !internalName.isEmpty() && ALLOWED.contains(internalName.toLowerCase(Locale.ROOT));
	}

	public static boolean isAllowed(PluginHubManifest.DisplayData plugin)
	{
		// A null manifest entry counts as not allowed, like a null name.
		return plugin != null && isAllowed(plugin.getInternalName());
	}
}
