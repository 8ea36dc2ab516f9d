package media.drm;

/**
 * Told of the events of DRM sessions.
 */
public interface DrmEventListener {

    /**
     * Hands the events of a session on to its listeners.
     */
    final class Dispatcher {
    }
}
