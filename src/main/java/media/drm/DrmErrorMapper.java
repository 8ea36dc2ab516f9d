/*
 * Turns a DRM failure into one numeric player error code. The exception type is checked first, in
 * a fixed order, and the checks for platform exception classes run only when the SDK level is at
 * least the version those classes need. If no type matches, the error source chosen by the caller
 * decides the code. The nested helper classes hold the instanceof tests and casts against those
 * platform types.
 */
package media.drm;

import android.media.DeniedByServerException;
import android.media.MediaDrm;
import android.media.MediaDrmResetException;
import android.media.NotProvisionedException;
import android.os.Build;

import player.PlayerConstants;
import util.PlatformUtil;

public final class DrmErrorMapper {

    /**
     * Error source values accepted by getErrorCode; any other value makes the fallback throw
     * IllegalArgumentException.
     */
    public static final int ERROR_SOURCE_EXO_MEDIA_DRM = 1;
    public static final int ERROR_SOURCE_LICENSE_ACQUISITION = 2;
    public static final int ERROR_SOURCE_PROVISIONING = 3;

    public static int getErrorCode(Exception exception, int errorSource) {
        // A MediaDrmStateException gets a code derived from its diagnostic info string through the
        // player and platform helpers, rather than a fixed number.
        if (PlatformUtil.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && MediaDrmStateCheck.isMediaDrmStateException(exception)) {
            return MediaDrmStateCheck.getMediaDrmStateErrorCode(exception);
        }
        // Reset and not-provisioned exceptions share their codes with the EXO_MEDIA_DRM and
        // PROVISIONING fallbacks below, so the result is the same whether the type or the source
        // is used.
        if (PlatformUtil.SDK_INT >= Build.VERSION_CODES.M && MediaDrmResetCheck.isMediaDrmResetException(exception)) {
            return 6006;
        }
        if (PlatformUtil.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && DrmServerErrorCheck.isNotProvisionedException(exception)) {
            return 6002;
        }
        if (PlatformUtil.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && DrmServerErrorCheck.isDeniedByServerException(exception)) {
            return 6007;
        }
        // These three types are this package's own exceptions, so they need no SDK check.
        if (exception instanceof UnsupportedDrmException) {
            return 6001;
        }
        if (exception instanceof DrmSessionManagerImpl.MissingSchemeDataException) {
            return 6003;
        }
        if (exception instanceof KeysExpiredException) {
            return 6008;
        }
        // Fallback by source, for example an IOException with source 2 gives 6004, with source 3
        // gives 6002, with source 1 gives 6006, and with source 0 throws IllegalArgumentException.
        if (errorSource != ERROR_SOURCE_EXO_MEDIA_DRM) {
            if (errorSource == ERROR_SOURCE_LICENSE_ACQUISITION) {
                return 6004;
            }
            if (errorSource != ERROR_SOURCE_PROVISIONING) {
                throw new IllegalArgumentException();
            }
            return 6002;
        }
        return 6006;
    }

    /**
     * Keeps the references to DeniedByServerException and NotProvisionedException in a separate
     * class, which getErrorCode calls only after its SDK check passes.
     */
    private static final class DrmServerErrorCheck {

        public static boolean isDeniedByServerException(Throwable throwable) {
            return throwable instanceof DeniedByServerException;
        }

        public static boolean isNotProvisionedException(Throwable throwable) {
            return throwable instanceof NotProvisionedException;
        }
    }

    private static final class MediaDrmResetCheck {

        public static boolean isMediaDrmResetException(Throwable throwable) {
            return throwable instanceof MediaDrmResetException;
        }
    }

    private static final class MediaDrmStateCheck {

        public static int getMediaDrmStateErrorCode(Throwable throwable) {
            return PlayerConstants.errorCodeForDrmError(PlatformUtil.errorCodeFromDiagnostics(((MediaDrm.MediaDrmStateException) throwable).getDiagnosticInfo()));
        }

        public static boolean isMediaDrmStateException(Throwable throwable) {
            return throwable instanceof MediaDrm.MediaDrmStateException;
        }
    }
}
