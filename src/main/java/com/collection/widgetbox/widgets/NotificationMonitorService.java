/*
 * Turns the music widget's play/pause, previous and next actions into media key presses for
 * whichever app is playing. After each command it updates the shared player state from the audio
 * manager, then stops itself.
 */
package com.collection.widgetbox.widgets;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.IBinder;
import android.os.SystemClock;
import android.view.KeyEvent;

import unnamed.MediaManager;

/**
 * The music widgets' controls: play/pause, previous and next go to the playing media as media
 * key events; every command ends by telling the widgets whether music plays.
 */
public class NotificationMonitorService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // After a restart the intent can be null; this leads to key 0, so no key is sent and only
        // the playing state is refreshed.
        String action = intent == null ? null : intent.getAction();
        int key = "ACTION_PLAY_PAUSE".equals(action) ? KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
                : "ACTION_PREVIOUS".equals(action) ? KeyEvent.KEYCODE_MEDIA_PREVIOUS
                : "ACTION_NEXT".equals(action) ? KeyEvent.KEYCODE_MEDIA_NEXT : 0;
        if (key != 0) {
            long now = SystemClock.uptimeMillis();
            // A down event followed by an up event with the same times makes one complete key
            // press.
            audio.dispatchMediaKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, key, 0));
            audio.dispatchMediaKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, key, 0));
        }
        MediaManager.getInstance().player.setPlaying(audio.isMusicActive());
        // Stopping with startId only takes effect if no newer command has arrived since this one.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
