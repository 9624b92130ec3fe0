// Stand-in for CameraX's Camera: gives access to the camera's control.
package androidx.camera.core;

public interface Camera {
    CameraControl getCameraControl();
}
