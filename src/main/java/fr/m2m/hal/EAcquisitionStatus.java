/*
 * Status returned by IPlatformAcquisitionEngine.checkAcquisitionStatus; NO_ERROR is its only
 * constant.
 */
package fr.m2m.hal;

public enum EAcquisitionStatus {
	NO_ERROR
}
