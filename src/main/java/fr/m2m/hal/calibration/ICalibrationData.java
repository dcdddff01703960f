/*
 * Marker type for the calibration tables that ICalibrationManager reads and writes.
 */
package fr.m2m.hal.calibration;

public interface ICalibrationData {
}
