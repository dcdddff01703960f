// Stand-in for a fifo pointer of the device driver: where a frame starts in a fifo.
package fr.m2m.multi2000.fifo;

public class FifoPtr {

	public int dataPtr;

	public FifoPtr(int dataPtr) {
		this.dataPtr = dataPtr;
	}
}
