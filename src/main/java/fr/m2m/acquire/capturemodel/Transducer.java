/*
 * Holds a transducer's name, frequency, reference number, wedge and a growing list of probes.
 * Probes can only be added, not removed or replaced. getProbes reads by position and throws
 * IndexOutOfBoundsException outside 0 to getProbesLength() - 1.
 */
package fr.m2m.acquire.capturemodel;

import java.util.ArrayList;
import java.util.List;

/**
 * A transducer: its probes (two for a dual one) and wedge.
 */
public class Transducer {

	private String name;
	private double frequency;
	private Wedge wedge;
	private int reference;
	/**
	 * Created once and final, so each transducer keeps one list, reached only through the three
	 * probe methods.
	 */
	private final List<Probe> probes = new ArrayList<>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getFrequency() {
		return frequency;
	}

	public void setFrequency(double frequency) {
		this.frequency = frequency;
	}

	public Wedge getWedge() {
		return wedge;
	}

	public void setWedge(Wedge wedge) {
		this.wedge = wedge;
	}

	public int getReference() {
		return reference;
	}

	public void setReference(int reference) {
		this.reference = reference;
	}

	public void addProbes(Probe probe) {
		probes.add(probe);
	}

	public Probe getProbes(int index) {
		return probes.get(index);
	}

	public int getProbesLength() {
		return probes.size();
	}
}
