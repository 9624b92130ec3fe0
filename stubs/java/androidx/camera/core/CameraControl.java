// Stand-in for CameraX's CameraControl: the stand-in camera has a fixed focus, so focusing does nothing.
package androidx.camera.core;

public interface CameraControl {
    /**
     * Returns nothing here; CameraX returns a ListenableFuture of the result.
     */
    void startFocusAndMetering(FocusMeteringAction action);
}
