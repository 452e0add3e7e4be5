package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The play state of the music playing on the device, and the widgets listening to it.
 */
public final class MediaPlayerWrapper {

    private final List<MusicStateListener> listeners = new ArrayList<>();

    public void registerListener(MusicStateListener listener) {
        listeners.add(listener);
    }

    /** Tells every listener whether music plays now. */
    public void setPlaying(boolean playing) {
        for (MusicStateListener listener : new ArrayList<>(listeners)) listener.onPlayStateChanged(playing);
    }
}
