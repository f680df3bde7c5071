/*
 * Operations a camera preview view offers for pausing, resuming and shutting down.
 */
package de.zalderen.fast_connections.view.camera;

public interface InterfaceCameraPreview {

    void stopPreview();

    void startPreview() throws Exception;

    void stopCamera();
}
