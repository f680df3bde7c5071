/*
 * Callback that receives the text of each decoded QR code.
 */
package de.zalderen.fast_connections.view.camera;

public interface OnCameraValidateOrCodeListener {

    void onQrCodeReaded(String result);
}
