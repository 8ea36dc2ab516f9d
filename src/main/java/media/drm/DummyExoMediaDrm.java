/*
 * An ExoMediaDrm that supports no DRM work. openSession throws MediaDrmException, and each key,
 * property and provisioning call throws IllegalStateException. closeSession, setOnEventListener
 * and release do nothing, so cleanup code can call them without a check. The crypto class it
 * reports is UnsupportedCrypto.
 */
package media.drm;

import android.media.MediaDrmException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DummyExoMediaDrm implements ExoMediaDrm {

    @Override
    public byte[] openSession() throws MediaDrmException {
        // Throws the checked MediaDrmException, so a caller opening a session gets an error it
        // must already handle, rather than a runtime crash.
        throw new MediaDrmException("Attempting to open a session using a dummy ExoMediaDrm.");
    }

    @Override
    public void closeSession(byte[] sessionId) {
    }

    @Override
    public PropertyDescriptor getPropertyDescriptor() {
        throw new IllegalStateException();
    }

    @Override
    public void setOnEventListener(OnEventListener listener) {
    }

    @Override
    public KeyRequest getKeyRequest(byte[] scope, List<DrmInitData.SchemeData> schemeDatas, int keyType, HashMap<String, String> optionalParameters) {
        throw new IllegalStateException();
    }

    @Override
    public byte[] provideKeyResponse(byte[] scope, byte[] response) {
        throw new IllegalStateException();
    }

    @Override
    public void removeKeys(byte[] sessionId) {
        throw new IllegalStateException();
    }

    @Override
    public void restoreKeys(byte[] sessionId, byte[] keySetId) {
        throw new IllegalStateException();
    }

    @Override
    public Map<String, String> queryKeyStatus(byte[] sessionId) {
        throw new IllegalStateException();
    }

    @Override
    public CryptoConfig getProvisionRequest(byte[] sessionId) {
        throw new IllegalStateException();
    }

    @Override
    public void release() {
    }

    @Override
    public Class<UnsupportedCrypto> getExoMediaDrmClass() {
        return UnsupportedCrypto.class;
    }
}
