/*
 * Records a salvo's sweep type code, wave type, modeTFM value, one sub-object for each sweep kind,
 * and a TOFD setting. The class does not enforce that only the sub-object matching type is set, so
 * a reader should choose the part by type.
 */
package fr.m2m.acquire.capturemodel;

/**
 * The sweep of a salvo: type -1 mono, 0 sectorial, 1 linear, 2 compound, 3 custom.
 */
public class SalvoSweep {

	/**
	 * Stored as given: values outside the -1 to 3 codes of the class comment are not rejected.
	 */
	private int type;
	private int waveType;
	private int modeTFM;
	private SectorialSweep sectorialSweep;
	private LinearSweep linearSweep;
	private CompoundSweep compoundSweep;
	private CustomSweep customSweep;
	/**
	 * Per TofdSetting's own class comment, this belongs to a mono-element salvo, the type -1 case.
	 */
	private TofdSetting tofdSetting;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getWaveType() {
		return waveType;
	}

	public void setWaveType(int waveType) {
		this.waveType = waveType;
	}

	public int getModeTFM() {
		return modeTFM;
	}

	public void setModeTFM(int modeTFM) {
		this.modeTFM = modeTFM;
	}

	public SectorialSweep getSectorialSweep() {
		return sectorialSweep;
	}

	public void setSectorialSweep(SectorialSweep sectorialSweep) {
		this.sectorialSweep = sectorialSweep;
	}

	public LinearSweep getLinearSweep() {
		return linearSweep;
	}

	public void setLinearSweep(LinearSweep linearSweep) {
		this.linearSweep = linearSweep;
	}

	public CompoundSweep getCompoundSweep() {
		return compoundSweep;
	}

	public void setCompoundSweep(CompoundSweep compoundSweep) {
		this.compoundSweep = compoundSweep;
	}

	public CustomSweep getCustomSweep() {
		return customSweep;
	}

	public void setCustomSweep(CustomSweep customSweep) {
		this.customSweep = customSweep;
	}

	public TofdSetting getTofdSetting() {
		return tofdSetting;
	}

	public void setTofdSetting(TofdSetting tofdSetting) {
		this.tofdSetting = tofdSetting;
	}
}
