/*
 * The three modes passed to IPlatformAcquisitionEngine.start and returned by getCurrentMode.
 */
package fr.m2m.hal;

public enum EAcquisitionMode {
	RECORDING,
	RECORDING_SNAPSHOT,
	RECORDING_PAUSED
}
