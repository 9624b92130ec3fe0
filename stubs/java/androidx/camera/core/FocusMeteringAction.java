// Stand-in for CameraX's FocusMeteringAction: where and how to focus.
package androidx.camera.core;

/**
 * Unlike CameraX, the builder keeps no point, mode or auto-cancel.
 */
public final class FocusMeteringAction {
    public static final int FLAG_AF = 1;

    private FocusMeteringAction() {
    }

    public static final class Builder {
        public Builder(MeteringPoint point, int meteringMode) {
        }

        public Builder disableAutoCancel() {
            return this;
        }

        public FocusMeteringAction build() {
            return new FocusMeteringAction();
        }
    }
}
