package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.collection.dalnorio.widgets.EffectFloatingWindowService;

/**
 * The floating decoration's receiver: a new size and rotation is applied to the decoration shown,
 * and a newly picked decoration ("decoration", "decorationId") replaces it.
 */
public class EffectReceiver extends BroadcastReceiver {

    private final EffectFloatingWindowService service;

    public EffectReceiver(EffectFloatingWindowService service, int kind) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("DecorationValue".equals(intent.getAction())) {
            // The picked decoration is shown the way the service shows one it is started with.
            service.onStartCommand(intent, 0, 0);
        } else if (service.floatingView != null) {
            service.applySize(service.floatingView, intent.getIntExtra("sizeValue", 50),
                    intent.getIntExtra("rotateValue", 0));
        }
    }
}
