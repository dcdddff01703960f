/*
 * The four firmware categories that a platform can select, open and describe.
 */
package fr.m2m.hal.fw;

public enum EnumFirmwareCategory {
	STANDARD,
	TFM,
	TFM_HR,
	ATFM
}
