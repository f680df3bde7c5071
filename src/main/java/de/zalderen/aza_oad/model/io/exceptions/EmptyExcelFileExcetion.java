/*
 * Checked exception for an Excel file with no content, with an optional message.
 */
package de.zalderen.aza_oad.model.io.exceptions;

public class EmptyExcelFileExcetion extends Exception {

    public EmptyExcelFileExcetion(){
        super();
    }

    public EmptyExcelFileExcetion(String message){
        super(message);
    }
}
