package net.runelite.api;

/**
 * Projects a scene point through the camera.
 */
public interface Projection
{
	float[] project(float x, float y, float z);

	/**
	 * Takes a caller-supplied array, so one buffer can be reused across calls.
	 */
	float[] project(float x, float y, float z, float[] out);
}
