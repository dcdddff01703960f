// Stand-in for a shot descriptor of the device driver: the parts of one shot in a fifo.
package fr.m2m.multi2000.sequencer;

import fr.m2m.m2kapi.acqaccessorextend.DataDesc;

public class ShotDesc {

	public final DataDesc[] datasDesc;

	public ShotDesc(DataDesc[] datasDesc) {
		this.datasDesc = datasDesc;
	}
}
