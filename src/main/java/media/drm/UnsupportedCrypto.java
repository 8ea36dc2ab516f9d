package media.drm;

/**
 * Crypto type of a DRM that can decrypt nothing.
 */
public final class UnsupportedCrypto implements CryptoConfig {
}
