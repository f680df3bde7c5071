/*
 * An Android input filter that keeps only hexadecimal digits, upper-cases them and adds a space
 * after every second digit. It counts the digits already in the field so that grouping and the
 * digit limit hold across keystrokes. Any other character rejects the whole inserted text.
 */
package de.zalderen.artprogressdialog.model;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HexFormatInputFilter implements InputFilter {

    public static final String EMPTY_STRING = "";
    public static final String SPACE_BAR_STRING = " ";
    public static final int HEX_INPUT_TYPE = 528528;

    /**
     * This counter is derived from the digits before the insertion point on each filter call, so
     * pairing continues across single keystrokes: "A" then "B" yields "A" and "B ".
     */
    private int counterForSpace = 0;

    /**
     * Maximum number of hex digits, not counting spaces; any value of zero or less disables the
     * limit, since every check requires a positive value.
     */
    private int maxLength = -1;

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public HexFormatInputFilter(int maxLength) {
        if (maxLength > 0)
            this.maxLength = maxLength;
    }

    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        Pattern hexPattern = Pattern.compile("^\\p{XDigit}+$");
        StringBuilder sb = new StringBuilder();
        String controlString = dest.toString().replaceAll(SPACE_BAR_STRING, EMPTY_STRING);
        // Example: with field "AB C" and the cursor at its end there are 3 digits before the
        // cursor, giving parity 1, so the next digit is returned as "D ".
        counterForSpace = dest.subSequence(0, dstart).toString().replaceAll(SPACE_BAR_STRING, EMPTY_STRING).length() % 2;
        // Counts the digits left after the replaced range is removed, so replacing text frees room
        // under the limit.
        int digitCount = controlString.length() - dest.subSequence(dstart, dend).toString().replaceAll(SPACE_BAR_STRING, EMPTY_STRING).length();

        if (maxLength > 0 && controlString.length() > maxLength - 1) {
            return EMPTY_STRING;
        }
        for (int i = start; i < end; i++) {
            // A space passes this check but fails the hex pattern below, so it rejects the input
            // as well.
            if (Character.isLetterOrDigit(source.charAt(i)) || Character.isSpaceChar(source.charAt(i))) {

                Matcher matcher = hexPattern.matcher(String.valueOf(source.charAt(i)));

                if (matcher.matches()) {
                    if (maxLength > 0 && digitCount >= maxLength)
                        continue;
                    digitCount++;
                    sb.append(source.charAt(i));
                    counterForSpace++;
                    // insert a space after every second hex digit
                    if (counterForSpace > 1) {
                        counterForSpace = 0;
                        sb.append(SPACE_BAR_STRING);
                    }
                } else
                    return EMPTY_STRING;
            } else
                return EMPTY_STRING;
        }

        return sb.toString().toUpperCase();
    }
}
