package unnamed;

/**
 * Holds the one play-state wrapper the music widgets listen to.
 */
public final class MediaManager {

    private static final MediaManager INSTANCE = new MediaManager();

    public final MediaPlayerWrapper player = new MediaPlayerWrapper();

    private MediaManager() {
    }

    public static MediaManager getInstance() {
        return INSTANCE;
    }
}
