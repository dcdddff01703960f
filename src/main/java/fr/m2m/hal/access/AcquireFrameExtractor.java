package fr.m2m.hal.access;

import fr.m2m.capture.modelacqui.IRafaleAcquiInfo;

import java.nio.ByteBuffer;

/**
 * Frame extractor of a recorded acquisition: the trigger is decoded by its frame info.
 */
public class AcquireFrameExtractor implements IFrameExtractor {

	private final AcquireFrameInfo frameInfo;

	/**
	 * The frame info already holds the salvos and the trigger layout it decodes with.
	 */
	public AcquireFrameExtractor(AcquireFrameInfo frameInfo, IRafaleAcquiInfo[] rafales, AcquireFrameAccess.TriggerDesc triggerDesc) {
		this.frameInfo = frameInfo;
	}

	@Override
	public ITrigger extractTrigger(int frameId, ByteBuffer triggerBuffer) {
		// IFrameInfo's default extractTrigger throws UnsupportedOperationException, so this relies
		// on AcquireFrameInfo overriding it.
		return frameInfo.extractTrigger(frameId, triggerBuffer);
	}
}
