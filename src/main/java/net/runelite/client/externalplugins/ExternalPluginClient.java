package net.runelite.client.externalplugins;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import com.google.gson.Gson;

/**
 * Reads the plugin hub at the URL in the system property {@code pluginhub.url} (for example
 * {@code file:stubs/hub/}): {@code manifest.json} and {@code <internal name>.jar} under it.
 */
public class ExternalPluginClient
{
	public PluginHubManifest.ManifestFull downloadManifestFull() throws IOException
	{
		try (Reader reader = new InputStreamReader(open("manifest.json"), StandardCharsets.UTF_8))
		{
			return new Gson().fromJson(reader, PluginHubManifest.ManifestFull.class);
		}
	}

	void downloadPlugin(String internalName, Path target) throws IOException
	{
		try (InputStream in = open(internalName + ".jar"))
		{
			// REPLACE_EXISTING lets a reinstall overwrite an earlier jar of the same name.
			Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
		}
	}

	private static InputStream open(String file) throws IOException
	{
		String hub = System.getProperty("pluginhub.url");
		// Read on every open, so the property only has to be set before the first download.
		if (hub == null)
		{
			throw new IOException("The plugin hub location (system property pluginhub.url) is not set");
		}
		// The names are joined as plain strings, so the property must end with a slash as in the
		// example.
		return URI.create(hub + file).toURL().openStream();
	}
}
