/*
 * Moves a floating window with a drag. A press records the raw touch point on the service and the
 * window's start position. Each move sets the window position to the start plus the raw distance
 * moved, then pushes it through the service's window manager.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.collection.dalnorio.widgets.EffectFloatingWindowService;

/**
 * Drags the floating decoration's window with the finger.
 */
public class FloatingTouchListener implements View.OnTouchListener {

    private final EffectFloatingWindowService service;
    private final WindowManager.LayoutParams params;
    private int startX, startY;

    public FloatingTouchListener(EffectFloatingWindowService service, WindowManager.LayoutParams params) {
        this.service = service;
        this.params = params;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                service.touchX = event.getRawX();
                service.touchY = event.getRawY();
                startX = params.x;
                startY = params.y;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Raw screen coordinates are used because the view moves under the finger. Pressed
                // at x 100 with the window at x 20, moving to 130 gives x 50.
                params.x = startX + (int) (event.getRawX() - service.touchX);
                params.y = startY + (int) (event.getRawY() - service.touchY);
                service.windowManager.updateViewLayout(service.floatingContainer, params);
                return true;
            default:
                return false;
        }
    }
}
