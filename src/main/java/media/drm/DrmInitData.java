/*
 * Groups per-scheme initialization data as SchemeData values, each holding a scheme UUID, a MIME
 * type and the raw bytes exactly as given, with no checks and no copy of the array.
 */
package media.drm;

import java.util.UUID;

/**
 * Initialization data for one or more DRM schemes.
 */
public final class DrmInitData {

    /**
     * The initialization data of one DRM scheme.
     */
    public static final class SchemeData {
        public final UUID uuid;
        public final String mimeType;
        public final byte[] data;

        public SchemeData(UUID uuid, String mimeType, byte[] data) {
            this.uuid = uuid;
            this.mimeType = mimeType;
            this.data = data;
        }
    }
}
