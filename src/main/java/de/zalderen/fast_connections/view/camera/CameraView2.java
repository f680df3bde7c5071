/*
 * An empty class with no fields or methods, marked deprecated.
 */
package de.zalderen.fast_connections.view.camera;

@Deprecated
public class CameraView2 {
}
