/*
 * Declares a shaped tile's underlay, overlay, shape, rotation, face and vertex coordinate arrays,
 * and three per-triangle colour arrays with texture ids. It also has a flat flag and a settable
 * buffer offset, UV offset and length.
 */
package net.runelite.api;

/**
 * A shaped tile's geometry; the buffer fields belong to the draw callbacks.
 */
public interface SceneTileModel
{
	int getModelUnderlay();

	int getModelOverlay();

	int getShape();

	int getRotation();

	int[] getFaceX();

	int[] getFaceY();

	int[] getFaceZ();

	int[] getVertexX();

	int[] getVertexY();

	int[] getVertexZ();

	int[] getTriangleColorA();

	int[] getTriangleColorB();

	int[] getTriangleColorC();

	int[] getTriangleTextureId();

	boolean isFlat();

	int getBufferOffset();

	void setBufferOffset(int bufferOffset);

	int getUvBufferOffset();

	void setUvBufferOffset(int uvBufferOffset);

	int getBufferLen();

	void setBufferLen(int bufferLen);
}
