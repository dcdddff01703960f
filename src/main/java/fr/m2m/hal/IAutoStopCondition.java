/*
 * Condition handed to configureAutoStopCondition on the acquisition engine, exposing one boolean
 * test.
 */
package fr.m2m.hal;

public interface IAutoStopCondition {

	boolean isAutoStopConditionReached();
}
