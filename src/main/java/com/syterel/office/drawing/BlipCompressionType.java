package com.syterel.office.drawing;

/**
 * The compression state a blip was saved with (the cstate attribute). NONE means the attribute
 * is not given; NO_COMPRESSION stands for the value "none".
 */
public enum BlipCompressionType
{
/**
 * Compressed for e-mail (email).
 */
EMAIL,
/**
 * Compressed for screen viewing (screen).
 */
SCREEN,
/**
 * Compressed for printing (print).
 */
PRINT,
/**
 * Compressed for high quality printing (hqprint).
 */
HIGH_QUALITY_PRINT,
/**
 * Not compressed (none).
 */
NO_COMPRESSION,
/**
 * No state given.
 */
NONE
}
