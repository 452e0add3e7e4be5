/*
 * A chaining wrapper over AlertDialog.Builder: each setter forwards to the builder and returns
 * this, and show builds and displays the dialog. Setters called after show do not change a dialog
 * that is already shown. The wrapper registers itself as the positive button's listener and
 * forwards that tap to the callback.
 */
package external.dialogs.core;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A light prompt: title, content, a positive and a negative button; the positive one reports to
 * the {@link Callback}.
 */
public class PromptDialog implements DialogInterface.OnClickListener {

    /** Told when the user presses the positive button. */
    public interface Callback {
        void onPositive(PromptDialog dialog);
    }

    private final AlertDialog.Builder builder;
    private Callback callback;

    public PromptDialog(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public PromptDialog setTitle(int resId) {
        builder.setTitle(resId);
        return this;
    }

    public PromptDialog setContent(int resId) {
        builder.setMessage(resId);
        return this;
    }

    public PromptDialog setPositiveText(int resId) {
        // This object is the listener, so the tap arrives in onClick below; without this call the
        // callback never fires.
        builder.setPositiveButton(resId, this);
        return this;
    }

    public PromptDialog setNegativeText(int resId) {
        // A null listener only closes the dialog; the callback is not told.
        builder.setNegativeButton(resId, null);
        return this;
    }

    public PromptDialog setCancelable(boolean cancelable) {
        builder.setCancelable(cancelable);
        return this;
    }

    public PromptDialog setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    public AlertDialog show() {
        return builder.show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The callback is read at tap time, so setCallback still takes effect after show; with no
        // callback set, the tap just closes the dialog.
        if (callback != null) {
            callback.onPositive(this);
        }
    }
}
