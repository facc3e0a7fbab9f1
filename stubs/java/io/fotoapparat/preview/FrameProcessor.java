/*
 * Stand-in for the Fotoapparat camera library (io.fotoapparat, not served by any registry; the camera is a device).
 * Receives every preview frame, on the camera's preview thread.
 */
package io.fotoapparat.preview;

public interface FrameProcessor {
    void process(Frame frame);
}
