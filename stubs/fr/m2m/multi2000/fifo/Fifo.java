// Stand-in for a fifo of the device driver: a ring buffer that frames are written to.
package fr.m2m.multi2000.fifo;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Fifo {

	public final ByteBuffer buff;

	public Fifo(int capacity) {
		buff = ByteBuffer.allocateDirect(capacity).order(ByteOrder.nativeOrder());
	}

	/**
	 * Writes the bytes of src from position, wrapping at the capacity.
	 */
	public void write(int position, ByteBuffer src) {
		for (int i = 0; i < src.capacity(); i++) {
			buff.put((position + i) % buff.capacity(), src.get(i));
		}
	}
}
