package fr.m2m.hal.platform;

/**
 * The ultrasound multiplexer the device is fitted with.
 */
public enum EnumMuxUS {
	/**
	 * This is the only multiplexer kind, so getMuxUS has one non-null value.
	 */
	STANDARD
}
