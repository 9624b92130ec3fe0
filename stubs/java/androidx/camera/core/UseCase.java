// Stand-in for CameraX's UseCase: what is bound to a camera.
package androidx.camera.core;

public abstract class UseCase {
}
