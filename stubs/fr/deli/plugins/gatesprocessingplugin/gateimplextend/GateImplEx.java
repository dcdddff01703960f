// Stand-in for a gate of the outside gate-processing plug-in: the capture settings of one gate.
package fr.deli.plugins.gatesprocessingplugin.gateimplextend;

import java.util.List;

public class GateImplEx {

	private final int idCapture;
	private final boolean saveAD;
	private final boolean saveAscan;
	private final boolean saveElem;
	private final List<Integer> compressionCapture;

	public GateImplEx(int idCapture, boolean saveAD, boolean saveAscan, boolean saveElem, List<Integer> compressionCapture) {
		this.idCapture = idCapture;
		this.saveAD = saveAD;
		this.saveAscan = saveAscan;
		this.saveElem = saveElem;
		this.compressionCapture = compressionCapture;
	}

	public int getIdCapture() {
		return idCapture;
	}

	public boolean getSaveAD() {
		return saveAD;
	}

	public boolean getSaveAscan() {
		return saveAscan;
	}

	public boolean getSaveElem() {
		return saveElem;
	}

	/**
	 * The compression factors of the captured A-scan, the first one being the acquired one.
	 */
	public List<Integer> getCompressionCapture() {
		return compressionCapture;
	}
}
