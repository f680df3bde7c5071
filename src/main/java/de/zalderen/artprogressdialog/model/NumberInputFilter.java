/*
 * An Android input filter that accepts only characters matching the hex digit pattern, so A–F pass
 * as well as 0–9, and drops the whole insertion otherwise.
 */
package de.zalderen.artprogressdialog.model;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NumberInputFilter implements InputFilter {

    public static final int NUMBER_INPUT_TYPE = 524434;

    private int maxLength = -1;

    private static final String EMPTY_STRING = "";

    public NumberInputFilter(int maxLength) {
        if (maxLength > 0)
            this.maxLength = maxLength;
    }

    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        Pattern hexPattern = Pattern.compile("^\\p{XDigit}+$");
        StringBuilder sb = new StringBuilder();

        // The length after the edit is the current length minus the replaced span plus the
        // inserted span; e.g. with maxLength 4 and field "123", inserting "45" gives 5 and is
        // dropped.
        String controlString = dest.toString();

        // Input that would take the field past maxLength characters is dropped.
        if (maxLength > 0 && controlString.length() - (dend - dstart) + (end - start) > maxLength) {
            return EMPTY_STRING;
        }

        for (int i = start; i < end; i++) {
            boolean test = Character.isLetter(source.charAt(i)) && Character.isSpaceChar(source.charAt(i));
            if (!test) {

                Matcher matcher = hexPattern.matcher(String.valueOf(source.charAt(i)));
                // The first character that fails discards the whole insertion, including
                // characters already accepted.
                if (matcher.matches()) {
                    sb.append(source.charAt(i));
                } else
                    return EMPTY_STRING;
            } else
                return EMPTY_STRING;
        }


        return sb.toString();
    }


}
