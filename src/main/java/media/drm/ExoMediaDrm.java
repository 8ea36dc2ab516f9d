/*
 * Works through byte-array session ids: openSession returns the id that closeSession, removeKeys,
 * restoreKeys and queryKeyStatus later take, and getKeyRequest builds a KeyRequest whose data goes
 * to the licence server, with the server's reply handed to provideKeyResponse. Session events
 * reach the one OnEventListener set with setOnEventListener, and opening a session can fail with
 * the platform MediaDrmException.
 */
package media.drm;

import android.media.MediaDrmException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Access to a platform DRM scheme: sessions, key requests and responses, and provisioning.
 */
public interface ExoMediaDrm {

    /**
     * Describes the properties that a DRM scheme reports.
     */
    interface PropertyDescriptor {
    }

    /**
     * Told of the events of the sessions of an ExoMediaDrm.
     */
    interface OnEventListener {
        void onEvent(ExoMediaDrm mediaDrm, byte[] sessionId, int event, int extra, byte[] data);
    }

    /**
     * A key request: the data to send to the licence server and its address.
     */
    final class KeyRequest {
        /**
         * Both fields are stored as given, so getData returns the very array passed to the
         * constructor and changes to it show through.
         */
        private final byte[] data;
        private final String licenseServerUrl;

        public KeyRequest(byte[] data, String licenseServerUrl) {
            this.data = data;
            this.licenseServerUrl = licenseServerUrl;
        }

        public byte[] getData() {
            return data;
        }

        public String getLicenseServerUrl() {
            return licenseServerUrl;
        }
    }

    byte[] openSession() throws MediaDrmException;

    void closeSession(byte[] sessionId);

    PropertyDescriptor getPropertyDescriptor();

    void setOnEventListener(OnEventListener listener);

    KeyRequest getKeyRequest(byte[] scope, List<DrmInitData.SchemeData> schemeDatas, int keyType, HashMap<String, String> optionalParameters);

    byte[] provideKeyResponse(byte[] scope, byte[] response);

    void removeKeys(byte[] sessionId);

    void restoreKeys(byte[] sessionId, byte[] keySetId);

    Map<String, String> queryKeyStatus(byte[] sessionId);

    CryptoConfig getProvisionRequest(byte[] sessionId);

    void release();

    Class<? extends CryptoConfig> getExoMediaDrmClass();
}
