/*
 * Wraps whatever a plugin's start-up or shut-down throws.
 */
package net.runelite.client.plugins;

public class PluginInstantiationException extends Exception
{
	public PluginInstantiationException(Throwable cause)
	{
		super(cause);
	}
}
