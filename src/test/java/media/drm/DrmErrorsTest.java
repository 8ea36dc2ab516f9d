/*
 * Pins DrmErrorMapper.getErrorCode's mapping of DRM failures to numeric codes. Recognised
 * exception types decide the code regardless of the source. Only an unrecognised exception falls
 * back to a code chosen by the source, and an unknown source is rejected. Also checks that
 * DummyExoMediaDrm refuses to open sessions and that ErrorDrmSession returns the error it was
 * given.
 */
package media.drm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.media.DeniedByServerException;
import android.media.MediaDrm;
import android.media.MediaDrmException;
import android.media.MediaDrmResetException;
import android.media.NotProvisionedException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class DrmErrorsTest {

    @Test
    public void errorCodeByExceptionType() {
        int source = DrmErrorMapper.ERROR_SOURCE_LICENSE_ACQUISITION;
        // A state exception carrying a provisioning error code gives 6002 like
        // NotProvisionedException, although the source is license acquisition.
        assertEquals(6002, DrmErrorMapper.getErrorCode(new MediaDrm.MediaDrmStateException(MediaDrm.ErrorCodes.ERROR_PROVISIONING_PARSE, "x"), source));
        assertEquals(6006, DrmErrorMapper.getErrorCode(new MediaDrmResetException("x"), source));
        assertEquals(6002, DrmErrorMapper.getErrorCode(new NotProvisionedException("x"), source));
        assertEquals(6007, DrmErrorMapper.getErrorCode(new DeniedByServerException("x"), source));
        assertEquals(6001, DrmErrorMapper.getErrorCode(new UnsupportedDrmException(1), source));
        assertEquals(6003, DrmErrorMapper.getErrorCode(new DrmSessionManagerImpl.MissingSchemeDataException(UUID.randomUUID()), source));
        assertEquals(6008, DrmErrorMapper.getErrorCode(new KeysExpiredException(), source));
    }

    @Test
    public void errorCodeBySource() {
        // IOException is not a recognised type, so the source alone picks the code.
        Exception other = new IOException();
        assertEquals(6006, DrmErrorMapper.getErrorCode(other, DrmErrorMapper.ERROR_SOURCE_EXO_MEDIA_DRM));
        assertEquals(6004, DrmErrorMapper.getErrorCode(other, DrmErrorMapper.ERROR_SOURCE_LICENSE_ACQUISITION));
        assertEquals(6002, DrmErrorMapper.getErrorCode(other, DrmErrorMapper.ERROR_SOURCE_PROVISIONING));
        // 4 is not one of the known sources and is rejected rather than given a default code.
        assertThrows(IllegalArgumentException.class, () -> DrmErrorMapper.getErrorCode(other, 4));
    }

    @Test
    public void dummyDrmAndErrorSession() {
        assertThrows(MediaDrmException.class, () -> new DummyExoMediaDrm().openSession());

        // 6004 is the code the mapper gives for license acquisition.
        DrmSession.DrmSessionException error = new DrmSession.DrmSessionException(new IOException(), 6004);
        assertSame(error, new ErrorDrmSession(error).getError());
        // A null error is refused at construction.
        assertThrows(NullPointerException.class, () -> new ErrorDrmSession(null));
    }
}
