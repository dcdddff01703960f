package fr.m2m.hal;

/**
 * The hardware abstraction layer as the host sees it; only the merge types are used here.
 */
public interface IHAL {

	/**
	 * Empty types, used here only as the result and inputs of
	 * IPlatformFrameServices.mergeDataFiles.
	 */
	interface IMergeResult {
	}

	interface IMergeInput {
	}
}
