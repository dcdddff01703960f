package fr.m2m.hal.platform.acquireaccess;

import fr.m2m.hal.access.AcquireTrigger;
import fr.m2m.hal.access.IFrameExtractor;

import java.nio.ByteBuffer;

/**
 * Reads the trigger of a live frame: the time float and the coder floats at their places in the
 * trigger. The values are laid out as those of a recorded acquisition: the time slot first, then
 * the coders.
 */
public class PantherFrameExtractor implements IFrameExtractor {

	private final int timeOffset;
	private final int coderOffset;
	private final int nbCoder;
	/**
	 * A single trigger is reused, so each call overwrites the one returned before.
	 */
	private final AcquireTrigger trigger = new AcquireTrigger();

	public PantherFrameExtractor(int timeOffset, int coderOffset, int nbCoder) {
		this.timeOffset = timeOffset;
		this.coderOffset = coderOffset;
		this.nbCoder = nbCoder;
	}

	@Override
	public ITrigger extractTrigger(int frameId, ByteBuffer triggerBuffer) {
		trigger.time = triggerBuffer.getFloat(timeOffset);
		for (int i = 0; i < nbCoder; i++) {
			// Coders go to values[1..nbCoder], leaving index 0 for the time slot; the int cast
			// drops any fraction, so 12.7 becomes 12.
			trigger.values[1 + i] = (int) triggerBuffer.getFloat(coderOffset + 4 * i);
		}
		return trigger;
	}
}
