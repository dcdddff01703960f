package fr.m2m.hal.platform;

import fr.m2m.hal.fw.tools.IHALFirmwareTools;
import fr.multi2000.deviceextend.PantherDevice;

/**
 * Tools of the TFM firmware on a Panther device.
 */
public class FwTFMTools implements IHALFirmwareTools {

	/**
	 * Whether the TFM image may be interpolated, as fw_ATFM.properties says (InterpoleTFM=1); it
	 * adds the resolution factors above 1 to FwTFMProperties.
	 */
	public static boolean INTERPOLE = false;

	/**
	 * INTERPOLE above is static, so every instance shares it; these two fields belong to each
	 * instance and are final.
	 */
	private final FwTFMProperties properties;
	private final PantherDevice device;

	public FwTFMTools(FwTFMProperties properties, PantherDevice device) {
		this.properties = properties;
		this.device = device;
	}
}
