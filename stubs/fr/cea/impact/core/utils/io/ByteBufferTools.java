// Stand-in for the buffer tools of the outside "impact" library.
package fr.cea.impact.core.utils.io;

import java.nio.ByteBuffer;

public final class ByteBufferTools {

	private ByteBufferTools() {
	}

	/**
	 * A view of size bytes of buffer from offset, in the buffer's byte order.
	 */
	public static ByteBuffer subBufferView(ByteBuffer buffer, int offset, int size) {
		ByteBuffer view = buffer.duplicate();
		view.clear();
		view.position(offset);
		view.limit(offset + size);
		return view.slice().order(buffer.order());
	}
}
