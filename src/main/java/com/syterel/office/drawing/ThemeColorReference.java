package com.syterel.office.drawing;

/**
 * A color of the theme's color scheme, as a color map points its slots at them. NONE marks a slot
 * as unset.
 */
public enum ThemeColorReference
{
/**
 * Dark 1 (dk1).
 */
DARK_1,
/**
 * Light 1 (lt1).
 */
LIGHT_1,
/**
 * Dark 2 (dk2).
 */
DARK_2,
/**
 * Light 2 (lt2).
 */
LIGHT_2,
/**
 * Accent 1 (accent1).
 */
ACCENT_1,
/**
 * Accent 2 (accent2).
 */
ACCENT_2,
/**
 * Accent 3 (accent3).
 */
ACCENT_3,
/**
 * Accent 4 (accent4).
 */
ACCENT_4,
/**
 * Accent 5 (accent5).
 */
ACCENT_5,
/**
 * Accent 6 (accent6).
 */
ACCENT_6,
/**
 * Hyperlink (hlink).
 */
HYPERLINK,
/**
 * Followed hyperlink (folHlink).
 */
FOLLOWED_HYPERLINK,
/**
 * No color given.
 */
NONE
}
