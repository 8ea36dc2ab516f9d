/*
 * Carries only the numeric reason; the exception has no message and no cause.
 */
package media.drm;

/**
 * Thrown when the device does not support the requested DRM scheme.
 */
public final class UnsupportedDrmException extends Exception {
    public final int reason;

    public UnsupportedDrmException(int reason) {
        this.reason = reason;
    }
}
