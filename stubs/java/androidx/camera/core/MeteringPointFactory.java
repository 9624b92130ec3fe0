// Stand-in for CameraX's MeteringPointFactory: turns view coordinates into metering points.
package androidx.camera.core;

public abstract class MeteringPointFactory {
    public abstract MeteringPoint createPoint(float x, float y);
}
