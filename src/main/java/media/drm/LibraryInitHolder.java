package media.drm;

public final class LibraryInitHolder {

    static {
        // Loads the empty session reference when this class is initialized.
        DrmSessionManager.SessionReference reference = DrmSessionManager.SessionReference.EMPTY;
    }

    /**
     * Empty on purpose: calling it forces the static initializer above to run once.
     */
    public static void ensureInitialized() {
    }
}
