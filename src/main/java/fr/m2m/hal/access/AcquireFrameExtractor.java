package fr.m2m.hal.access;

import fr.m2m.capture.modelacqui.IRafaleAcquiInfo;

import java.nio.ByteBuffer;

/**
 * Frame extractor of a recorded acquisition: the trigger is decoded by its frame info.
 */
public class AcquireFrameExtractor implements IFrameExtractor {

	private final AcquireFrameInfo frameInfo;
	private final IRafaleAcquiInfo[] rafales;
	private final AcquireFrameAccess.TriggerDesc triggerDesc;

	public AcquireFrameExtractor(AcquireFrameInfo frameInfo, IRafaleAcquiInfo[] rafales, AcquireFrameAccess.TriggerDesc triggerDesc) {
		this.frameInfo = frameInfo;
		this.rafales = rafales;
		this.triggerDesc = triggerDesc;
	}

	@Override
	public ITrigger extractTrigger(int frameId, ByteBuffer triggerBuffer) {
		return frameInfo.extractTrigger(frameId, triggerBuffer);
	}
}
