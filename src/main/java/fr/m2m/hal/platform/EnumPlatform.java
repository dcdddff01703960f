/*
 * The platform kinds reported by getPlatform on a platform and on its properties.
 */
package fr.m2m.hal.platform;

public enum EnumPlatform {
	PANTHER,
	PANTHER_EMU
}
