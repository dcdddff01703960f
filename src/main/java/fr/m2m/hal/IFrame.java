package fr.m2m.hal;

import java.nio.ByteBuffer;

/**
 * A locked live frame.
 */
public interface IFrame {

	/**
	 * A view of size bytes of the frame from the address given by its frame info.
	 */
	ByteBuffer getBufferView(long address, int size);
}
