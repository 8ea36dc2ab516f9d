/*
 * Holds only MissingSchemeDataException, whose message names the UUID the media lacked; string
 * concatenation prints a null UUID as null.
 */
package media.drm;

import java.util.UUID;

/**
 * The default DRM session manager.
 */
public final class DrmSessionManagerImpl {

    /**
     * Thrown when the content holds no initialization data for the manager's scheme.
     */
    public static final class MissingSchemeDataException extends Exception {
        public MissingSchemeDataException(UUID uuid) {
            super("Media does not support uuid: " + uuid);
        }
    }
}
