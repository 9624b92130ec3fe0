// Stand-in for CameraX's SurfaceOrientedMeteringPointFactory: makes the metering points of a view of the given size.
package androidx.camera.core;

public class SurfaceOrientedMeteringPointFactory extends MeteringPointFactory {
    public SurfaceOrientedMeteringPointFactory(float width, float height) {
    }

    /**
     * Ignores x, y and the view size; CameraX maps points by them.
     */
    @Override
    public MeteringPoint createPoint(float x, float y) {
        return new MeteringPoint();
    }
}
