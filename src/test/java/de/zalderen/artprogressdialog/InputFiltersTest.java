package de.zalderen.artprogressdialog;

import static org.junit.Assert.assertEquals;

import android.text.InputFilter;
import android.text.SpannedString;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.zalderen.artprogressdialog.model.HexFormatInputFilter;
import de.zalderen.artprogressdialog.model.NumberInputFilter;

/**
 * The rules of the key and number input filters.
 */
@RunWith(RobolectricTestRunner.class)
public class InputFiltersTest {

    private static String filter(InputFilter f, String in, String dest) {
        CharSequence out = f.filter(in, 0, in.length(), new SpannedString(dest), dest.length(), dest.length());
        return out == null ? in : out.toString();
    }

    @Test
    public void hexFilterUpperCasesPairsAndStopsAtMaxDigits() {
        EditText key = new EditText(RuntimeEnvironment.getApplication());
        key.setFilters(new InputFilter[]{new HexFormatInputFilter(4)});
        // typed one key at a time, as on the keyboard: the pairing goes on across keystrokes
        for (char c : "a1b2c".toCharArray()) {
            key.append(String.valueOf(c));
        }
        assertEquals("A1 B2 ", key.getText().toString());

        HexFormatInputFilter hex = new HexFormatInputFilter(0);
        assertEquals("DE AD ", filter(hex, "dEAd", ""));
        // one character that is not hex drops the whole chunk, spaces too
        assertEquals("", filter(hex, "12g4", ""));
        assertEquals("", filter(hex, "12 4", ""));
    }

    @Test
    public void hexFilterCutsAPastedKeyAtMaxDigits() {
        HexFormatInputFilter hex = new HexFormatInputFilter(4);
        // a pasted key longer than the field takes only maxLength digits
        assertEquals("A1 B2 ", filter(hex, "a1b2c3", ""));
        assertEquals("C3 ", filter(hex, "c3d4", "A1 "));
        // a selected pair that is replaced does not count against the limit
        CharSequence out = new HexFormatInputFilter(6).filter("d4e5f6", 0, 6, new SpannedString("A1 B2 "), 3, 5);
        assertEquals("D4 E5 ", out.toString());
    }

    @Test
    public void numberFilterKeepsHexDigitsAsTypedAndCountsAllCharacters() {
        NumberInputFilter number = new NumberInputFilter(3);
        assertEquals("1aF", filter(number, "1aF", ""));
        assertEquals("", filter(number, "1-2", ""));
        assertEquals("", filter(number, "4", "123"));
        assertEquals("4", filter(number, "4", "12"));
    }
}
