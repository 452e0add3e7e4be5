package unnamed;

import android.widget.SeekBar;

import com.collection.dalnorio.customview.EffectAdjustView;

/**
 * The decoration adjust section's seek bars: a size or rotation the user drags to is saved and
 * sent to the floating decoration.
 */
public class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

    private final EffectAdjustView view;

    public SeekBarListener(EffectAdjustView view, int kind) {
        this.view = view;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (!fromUser) return;
        if (seekBar == view.sizeSeekBar) view.sizeValue = progress;
        else view.rotateValue = progress;
        view.saveAndBroadcast(view.sizeValue, view.rotateValue);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
