package unnamed;

import com.collection.widgetbox.widgets.MusicWidget;

/**
 * Redraws a music widget's play icon when the play state changes, and pushes its views.
 */
public final class MusicStateListener {

    private final MusicWidget widget;

    public MusicStateListener(MusicWidget widget, int kind) {
        this.widget = widget;
    }

    public void onPlayStateChanged(boolean playing) {
        widget.ready = playing;
        widget.updatePlayIcon(playing);
        widget.appWidgetManager.updateAppWidget(widget.appWidgetId, widget.views);
    }
}
