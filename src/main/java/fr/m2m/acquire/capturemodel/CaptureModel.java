package fr.m2m.acquire.capturemodel;

import java.util.ArrayList;
import java.util.List;

/**
 * What was inspected and how: the specimen, then one transducer and one sweep per salvo, in
 * salvo order.
 */
public class CaptureModel {

	private Specimen specimen;
	/**
	 * Both lists are returned live. Transducer i belongs to sweep i only if callers add them in
	 * the same order.
	 */
	private final List<Transducer> transducers = new ArrayList<>();
	private final List<SalvoSweep> salvoSweeps = new ArrayList<>();

	public Specimen getSpecimen() {
		return specimen;
	}

	public void setSpecimen(Specimen specimen) {
		this.specimen = specimen;
	}

	public List<Transducer> getTransducers() {
		return transducers;
	}

	public void addTransducers(Transducer transducer) {
		transducers.add(transducer);
	}

	public List<SalvoSweep> getSalvoSweeps() {
		return salvoSweeps;
	}

	public void addSalvoSweeps(SalvoSweep salvoSweep) {
		salvoSweeps.add(salvoSweep);
	}
}
