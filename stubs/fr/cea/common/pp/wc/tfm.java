// Stand-in for the GPU reconstruction pipe (a native library): this machine has no GPU, so a GPU
// open fails and a CPU open succeeds.
package fr.cea.common.pp.wc;

public class tfm {

	/**
	 * Opens the pipe on the GPU or on the CPU; status[0] receives 0 on success, -1 on failure.
	 */
	public boolean open(boolean useGPU, int[] status) {
		status[0] = useGPU ? -1 : 0;
		return !useGPU;
	}

	public void close() {
	}
}
