package fr.m2m.hal.access;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Read access to the frames of a recorded acquisition.
 */
public interface IFrameAccess {

	ByteBuffer allocateBuffer(int size);

	IFrameInfo getFrameInfo();

	int getAvailableFrameCount();

	/**
	 * Frames are reached by id; this maps an index below getAvailableFrameCount to the id to read.
	 */
	int getAvailableFrameId(int frameIndex);

	boolean isFrameAvailable(int frameId);

	void readFrame(int frameId, ByteBuffer frameBuffer) throws IOException;

	/**
	 * Reads size bytes of the frame at an address given by the frame info.
	 */
	void readFramePart(int frameId, long address, int size, ByteBuffer framePartBuffer) throws IOException;

	void close();

	IFrameExtractor createFrameExtractor();
}
