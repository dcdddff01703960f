package fr.m2m.hal;

/**
 * What an acquisition of given settings will produce.
 */
public interface IAcquisitionInformation {

	/**
	 * The bytes of one frame of the settings, as the device lays it out.
	 */
	long getFrameSize();
}
