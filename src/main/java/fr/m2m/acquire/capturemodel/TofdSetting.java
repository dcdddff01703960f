/*
 * Four doubles of a time-of-flight diffraction setting: pcs, a time delay, and the lateral wave
 * and back wall echo times. The setters store values as given, with no unit conversion or range
 * check.
 */
package fr.m2m.acquire.capturemodel;

/**
 * Time-of-flight diffraction setting of a mono-element salvo.
 */
public class TofdSetting {

	private double pcs;
	private double timeDelay;
	private double lateralWaveTime;
	private double backWallEchoTime;

	public double getPcs() {
		return pcs;
	}

	public void setPcs(double pcs) {
		this.pcs = pcs;
	}

	public double getTimeDelay() {
		return timeDelay;
	}

	public void setTimeDelay(double timeDelay) {
		this.timeDelay = timeDelay;
	}

	public double getLateralWaveTime() {
		return lateralWaveTime;
	}

	public void setLateralWaveTime(double lateralWaveTime) {
		this.lateralWaveTime = lateralWaveTime;
	}

	public double getBackWallEchoTime() {
		return backWallEchoTime;
	}

	public void setBackWallEchoTime(double backWallEchoTime) {
		this.backWallEchoTime = backWallEchoTime;
	}
}
