// Stand-in for the output fifos of the device driver: the data and AD ring buffers and, for each
// absolute shot, the descriptor of its parts in each.
package fr.m2m.multi2000.sequencer;

import fr.m2m.multi2000.fifo.Fifo;

public class FifoOutDesc {

	public final Fifo fifoData;
	public final Fifo fifoAD;
	public final ShotDesc[] fifoDataDesc;
	public final ShotDesc[] fifoADDesc;

	public FifoOutDesc(Fifo fifoData, Fifo fifoAD, ShotDesc[] fifoDataDesc, ShotDesc[] fifoADDesc) {
		this.fifoData = fifoData;
		this.fifoAD = fifoAD;
		this.fifoDataDesc = fifoDataDesc;
		this.fifoADDesc = fifoADDesc;
	}

	/**
	 * The descriptor of an absolute shot, null for a shot without parts.
	 */
	public ShotDesc getShotDesc(ShotDesc[] fifoDesc, int shot) {
		return fifoDesc[shot];
	}
}
