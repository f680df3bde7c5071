/*
 * Checked exception for a device whose DevEUI already exists in a file; it keeps that DevEUI for
 * the handler.
 */
package de.zalderen.aza_oad.model.io.exceptions;

public class DoubleItemException extends Exception {

    private String devEUI;

    public DoubleItemException(String devEUI){
        super("The device with the DevEUI " + devEUI + " already exits in the file.");
        this.devEUI = devEUI;
    }

    public String getDevEUI(){
        return  devEUI;
    }

}
