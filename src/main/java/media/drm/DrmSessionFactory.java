/*
 * Creates the DrmSessionManager to use for a given playback item.
 */
package media.drm;

import player.PlaybackItem;

public interface DrmSessionFactory {
    DrmSessionManager createSession(PlaybackItem playbackItem);
}
