/*
 * Declares only SessionReference, whose single release() method lets it be written as a lambda, as
 * EMPTY is.
 */
package media.drm;

/**
 * Hands out the DRM sessions of a player.
 */
public interface DrmSessionManager {

    /**
     * A reference to a session that its holder releases when done.
     */
    interface SessionReference {
        /**
         * A reference to no session: releasing it does nothing.
         */
        SessionReference EMPTY = () -> { };

        void release();
    }
}
