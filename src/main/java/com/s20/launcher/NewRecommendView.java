/*
 * Sends the close-recommend broadcast when the back key goes down while this layout dispatches key
 * events, then passes the event on as usual, so back is not consumed.
 */
package com.s20.launcher;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

@Deprecated
public class NewRecommendView extends RelativeLayout {

    public NewRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewRecommendView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the down event broadcasts, so the up event of a press sends nothing.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            Intent intent = new Intent();
            intent.setAction("com.s20.launcher.ACTION_CLOSE_NEW_RECOMMEND");
            getContext().sendBroadcast(intent);
        }
        return super.dispatchKeyEvent(event);
    }
}
