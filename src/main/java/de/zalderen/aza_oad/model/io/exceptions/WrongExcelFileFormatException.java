/*
 * Checked exception for an Excel file in an unexpected format, with an optional message.
 */
package de.zalderen.aza_oad.model.io.exceptions;

public class WrongExcelFileFormatException extends Exception {

    public WrongExcelFileFormatException(){
        super();
    }

    public WrongExcelFileFormatException(String message){
        super(message);
    }
}
