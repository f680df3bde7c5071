/*
 * Holds one shared set of ZXing decode hints: QR_CODE as the only possible format and the
 * character set name "UTF8". The single instance is built when the class loads, and
 * getReaderConfiguration returns that same mutable Hashtable each time, so a change by any caller
 * affects every reader using it.
 */
package de.zalderen.fast_connections.view.camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;

import java.util.Hashtable;
import java.util.Vector;

class MultiFormatReaderConfiguration {

    private final Hashtable<DecodeHintType, Object> HINTS;
    private static final MultiFormatReaderConfiguration ourInstance = new MultiFormatReaderConfiguration();

    static MultiFormatReaderConfiguration getInstance() {
        return ourInstance;
    }

    private MultiFormatReaderConfiguration() {
        Vector<BarcodeFormat> vector = new Vector<>(1);
        vector.add(BarcodeFormat.QR_CODE);
        HINTS = new Hashtable<>(3);
        Vector myVector = new Vector();
        myVector.addAll(vector);
        HINTS.put(DecodeHintType.POSSIBLE_FORMATS, myVector);
        HINTS.put(DecodeHintType.CHARACTER_SET, "UTF8");
    }


    Hashtable<DecodeHintType, Object> getReaderConfiguration() {
        return HINTS;
    }
}
