/*
 * Calendar systems, from Gregorian variants to era-based ones, plus a separate NONE value.
 */
package com.syterel.office.spreadsheet;

public enum CalendarType {
    GREGORIAN,
    GREGORIAN_ARABIC,
    GREGORIAN_MIDDLE_EAST_FRENCH,
    GREGORIAN_US,
    GREGORIAN_TRANSLITERATED_ENGLISH,
    GREGORIAN_TRANSLITERATED_FRENCH,
    HEBREW,
    HIJRI,
    JAPANESE_EMPEROR_ERA,
    KOREAN_TUNGUN_ERA,
    TAIWAN_ERA,
    THAI,
    NONE
}
