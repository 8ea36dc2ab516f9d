/*
 * Holds the nil scheme UUID and a pure mapping from MediaDrm.ErrorCodes values to the player's DRM
 * error codes, written as a switch whose grouped case labels fall through to one return each.
 */
package player;

import android.media.MediaDrm;

import java.util.UUID;

/**
 * Constants of the player, and the player's error code for a platform DRM error.
 */
public final class PlayerConstants {

    /**
     * The UUID of no DRM scheme.
     */
    public static final UUID UUID_NIL = new UUID(0L, 0L);

    /**
     * Maps a MediaDrm.ErrorCodes value to the player's DRM error code: 6002 provisioning, 6003
     * content, 6004 licence acquisition, 6008 expired keys, and 6006 (system) for the rest.
     */
    public static int errorCodeForDrmError(int mediaDrmErrorCode) {
        // Any code not listed, including ones a newer platform adds, falls to 6006. For example
        // ERROR_LICENSE_RESTORE falls through the licence group to 6004, while ERROR_KEY_EXPIRED,
        // though about keys, gets its own 6008.
        switch (mediaDrmErrorCode) {
            case MediaDrm.ErrorCodes.ERROR_PROVISIONING_CERTIFICATE:
            case MediaDrm.ErrorCodes.ERROR_PROVISIONING_CONFIG:
            case MediaDrm.ErrorCodes.ERROR_PROVISIONING_PARSE:
            case MediaDrm.ErrorCodes.ERROR_PROVISIONING_REQUEST_REJECTED:
            case MediaDrm.ErrorCodes.ERROR_PROVISIONING_RETRY:
                return 6002;
            case MediaDrm.ErrorCodes.ERROR_INIT_DATA:
                return 6003;
            case MediaDrm.ErrorCodes.ERROR_NO_KEY:
            case MediaDrm.ErrorCodes.ERROR_KEY_NOT_LOADED:
            case MediaDrm.ErrorCodes.ERROR_LICENSE_PARSE:
            case MediaDrm.ErrorCodes.ERROR_LICENSE_POLICY:
            case MediaDrm.ErrorCodes.ERROR_LICENSE_RELEASE:
            case MediaDrm.ErrorCodes.ERROR_LICENSE_REQUEST_REJECTED:
            case MediaDrm.ErrorCodes.ERROR_LICENSE_RESTORE:
            case MediaDrm.ErrorCodes.ERROR_LICENSE_STATE:
                return 6004;
            case MediaDrm.ErrorCodes.ERROR_KEY_EXPIRED:
                return 6008;
            default:
                return 6006;
        }
    }
}
