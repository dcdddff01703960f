// Stand-in for a module of the Panther device driver (hardware).
package fr.m2m.sonia.drv.definition;

public class Panther {

	private final Module module = new Module();

	public Module getModule() {
		return module;
	}

	/**
	 * The acquisition unit of a module.
	 */
	public static class Module {

		/**
		 * Resets the acquisition unit: the simulated module has nothing to reset.
		 */
		public void resetUB() {
		}
	}
}
