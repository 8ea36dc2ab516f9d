package player;

/**
 * An item that a player plays.
 */
public final class PlaybackItem {
}
