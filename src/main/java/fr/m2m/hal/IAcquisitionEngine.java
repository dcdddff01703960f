/*
 * Holds the event enum that getExternalAcquisitionEvent returns; NoEvent is its only value.
 */
package fr.m2m.hal;

public interface IAcquisitionEngine {

	enum EAcquisitionEvent {
		NoEvent
	}
}
