package media.drm;

/**
 * The crypto configuration with which a DRM session decrypts its content.
 */
public interface CryptoConfig {
}
