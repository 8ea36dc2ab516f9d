/*
 * A DrmSession that stands for a failed session. It only carries the DrmSessionException it was
 * built with. It reports itself as not open, with the nil scheme UUID, no key status and no crypto
 * config, and ignores listener changes.
 */
package media.drm;

import java.util.Map;
import java.util.UUID;

import player.PlayerConstants;
import util.Checks;

public final class ErrorDrmSession implements DrmSession {

    private final DrmSession.DrmSessionException error;

    public ErrorDrmSession(DrmSession.DrmSessionException error) {
        // Rejects a null error at construction, so getError always has an exception to return.
        this.error = Checks.checkNotNull(error);
    }

    @Override
    public DrmSession.DrmSessionException getError() {
        return this.error;
    }

    @Override
    public final UUID getSchemeUuid() {
        return PlayerConstants.UUID_NIL;
    }

    @Override
    public boolean isOpen() {
        return false;
    }

    @Override
    public void addEventListener(DrmEventListener.Dispatcher dispatcher) {
    }

    @Override
    public void removeEventListener(DrmEventListener.Dispatcher dispatcher) {
    }

    @Override
    public Map<String, String> queryKeyStatus() {
        // Returns null rather than an empty map, so callers must check for null before reading key
        // status.
        return null;
    }

    @Override
    public CryptoConfig getCryptoConfig() {
        return null;
    }

    @Override
    public int getState() {
        return 1;
    }
}
