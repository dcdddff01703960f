package fr.m2m.acquire.capturemodel;

/**
 * A sweep that follows none of the regular laws.
 */
public class CustomSweep {
}
