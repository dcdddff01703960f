package fr.m2m.hal.fw.tools;

/**
 * Tools of a firmware category.
 */
public interface IHALFirmwareTools {
}
