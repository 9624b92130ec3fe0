// Stand-in for CameraX's ImageCaptureException: a failed capture.
package androidx.camera.core;

public class ImageCaptureException extends Exception {
    /**
     * No error code here, unlike CameraX, whose constructor takes an int first.
     */
    public ImageCaptureException(String message, Throwable cause) {
        super(message, cause);
    }
}
