package media.drm;

/**
 * Thrown when the licence keys of a session have expired.
 */
public final class KeysExpiredException extends Exception {
}
