// Stand-in for CameraX's MeteringPoint: a point of the camera image to focus on (the stand-in camera has a fixed focus, so it keeps none).
package androidx.camera.core;

public class MeteringPoint {
    MeteringPoint() {
    }
}
