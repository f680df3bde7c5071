package com.syterel.office.drawing;

/**
 * How a shape is rendered in black and white mode (the bwMode attribute). NONE means the
 * attribute is not given.
 */
public enum BlackWhiteMode
{
/**
 * Color (clr).
 */
COLOR,
/**
 * Automatic (auto).
 */
AUTOMATIC,
/**
 * Gray (gray).
 */
GRAY,
/**
 * Light gray (ltGray).
 */
LIGHT_GRAY,
/**
 * Inverse gray (invGray).
 */
INVERSE_GRAY,
/**
 * Gray and white (grayWhite).
 */
GRAY_WHITE,
/**
 * Black and gray (blackGray).
 */
BLACK_GRAY,
/**
 * Black and white (blackWhite).
 */
BLACK_WHITE,
/**
 * Black only (black).
 */
BLACK,
/**
 * White only (white).
 */
WHITE,
/**
 * Not rendered (hidden).
 */
HIDDEN,
/**
 * No mode given.
 */
NONE
}
