package fr.m2m.hal.platform;

import fr.m2m.hal.fw.tools.IHALFirmwareTools;
import fr.multi2000.deviceextend.PantherDevice;

/**
 * Tools of the ATFM firmware on a Panther device.
 */
public class FwATFMTools implements IHALFirmwareTools {

	/**
	 * The device is the only state; it is set once and never replaced.
	 */
	private final PantherDevice device;

	public FwATFMTools(PantherDevice device) {
		this.device = device;
	}
}
