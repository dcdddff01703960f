/*
 * Manages calibration tables, each addressed by a table kind and an index, together with one
 * calibration date that can be read, set or reset. Most calls report success as a boolean. Type
 * has no constants, so the only Type value a caller can pass is null.
 */
package fr.m2m.hal.calibration;

import java.util.Date;

public interface ICalibrationManager {

	/**
	 * The kinds of calibration table; the Panther platform calibrates none.
	 */
	enum Type {
	}

	boolean canBeCalibrated(Type type);

	boolean hasCalibration(Type type, int index);

	boolean resetCalibration(Type type, int index);

	int getCalibrationTableCount(Type type);

	ICalibrationData getCalibrationTable(Type type, int index);

	boolean setCalibrationTable(Type type, int index, ICalibrationData data, boolean copyCalibrationDate);

	boolean reloadCalibration(Type type, int index);

	boolean isCalibrated();

	Date getCalibrationDate();

	boolean resetCalibrationDate();

	boolean setCalibrationDate();
}
