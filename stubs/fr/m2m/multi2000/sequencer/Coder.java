// Stand-in for a coder (encoder input) of the device driver: a raw value and an offset.
package fr.m2m.multi2000.sequencer;

import java.beans.PropertyVetoException;

public class Coder {

	protected double value;
	private double offset;
	private double coeff = 1.0;
	private int input;

	/**
	 * The raw value plus the offset.
	 */
	public double getCurrentValue() {
		return value + offset;
	}

	/**
	 * Zeroes the raw value; the offset stays.
	 */
	public void RAZ() {
		value = 0;
	}

	public void setOffset(double offset) {
		this.offset = offset;
	}

	public double getCoeff() {
		return coeff;
	}

	public void setCoeff(double coeff) {
		this.coeff = coeff;
	}

	public int getInput() {
		return input;
	}

	/**
	 * Binds the coder to a device input.
	 */
	public void setInput(int input) throws PropertyVetoException {
		this.input = input;
	}
}
