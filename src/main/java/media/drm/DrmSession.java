/*
 * Declares what a session reports and the registration of DrmEventListener.Dispatcher instances;
 * failures come back as DrmSessionException, an IOException that carries a numeric error code
 * beside its cause.
 */
package media.drm;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;

/**
 * A DRM session: its state, scheme, keys and error.
 */
public interface DrmSession {

    /**
     * The error that a session met.
     */
    class DrmSessionException extends IOException {
        public final int errorCode;

        /**
         * IOException(Throwable) takes the cause's text as the message, or null when the cause is
         * null.
         */
        public DrmSessionException(Throwable cause, int errorCode) {
            super(cause);
            this.errorCode = errorCode;
        }
    }

    DrmSessionException getError();

    UUID getSchemeUuid();

    boolean isOpen();

    void addEventListener(DrmEventListener.Dispatcher dispatcher);

    void removeEventListener(DrmEventListener.Dispatcher dispatcher);

    Map<String, String> queryKeyStatus();

    CryptoConfig getCryptoConfig();

    int getState();
}
