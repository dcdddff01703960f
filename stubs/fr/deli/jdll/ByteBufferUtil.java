// Stand-in for the buffer helper of the outside "deli" native-library bridge.
package fr.deli.jdll;

import java.nio.ByteBuffer;

public final class ByteBufferUtil {

	private ByteBufferUtil() {
	}

	/**
	 * Copies size bytes of the ring buffer src, from srcOffset and wrapping at its capacity, into
	 * dst from dstOffset. last is not used by this stand-in.
	 */
	public static void rollingCopy(ByteBuffer src, int srcOffset, int size, ByteBuffer dst, int dstOffset, Object last) {
		int capacity = src.capacity();
		for (int i = 0; i < size; i++) {
			dst.put(dstOffset + i, src.get((srcOffset + i) % capacity));
		}
	}
}
