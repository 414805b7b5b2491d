/*
 * Declares a model's vertex coordinate arrays and its per-face index, colour, texture,
 * transparency and priority arrays. It also gives bounds and radius measures. Rotation about Y in
 * steps of 90 degrees, translate and scale each return a Model. The scene id and both buffer
 * offsets are settable.
 */
package net.runelite.api;

/**
 * A model's geometry; scene id and buffer offsets belong to the draw callbacks.
 */
public interface Model extends Renderable
{
	int getVerticesCount();

	float[] getVerticesX();

	float[] getVerticesY();

	float[] getVerticesZ();

	int getFaceCount();

	int[] getFaceIndices1();

	int[] getFaceIndices2();

	int[] getFaceIndices3();

	byte[] getFaceTransparencies();

	short[] getFaceTextures();

	int[] getFaceColors1();

	int[] getFaceColors2();

	int[] getFaceColors3();

	byte[] getFaceRenderPriorities();

	int getBottomY();

	int getRadius();

	int getDiameter();

	int getXYZMag();

	int getSceneId();

	void setSceneId(int sceneId);

	int getBufferOffset();

	void setBufferOffset(int bufferOffset);

	int getUvBufferOffset();

	void setUvBufferOffset(int uvBufferOffset);

	Model rotateY90Ccw();

	Model rotateY180Ccw();

	Model rotateY270Ccw();

	Model translate(int x, int y, int z);

	Model scale(int x, int y, int z);
}
