package fr.m2m.hal.access;

/**
 * Trigger filled in place by the frame info that decodes it.
 */
public class AcquireTrigger implements IFrameExtractor.ITrigger {

	/**
	 * A trigger holds the time slot and at most the 6 coders of a platform
	 * (IPlatformProperties.getCountOfCoderMax).
	 */
	private static final int NB_VALUES_MAX = 1 + 6;

	public double time;
	/**
	 * Always 7 slots whatever the coder count; getValues returns this array itself, not a copy.
	 */
	public final int[] values = new int[NB_VALUES_MAX];

	@Override
	public double getTime() {
		return time;
	}

	@Override
	public int[] getValues() {
		return values;
	}
}
