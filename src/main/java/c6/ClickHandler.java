package c6;

import android.view.View;

import com.material.widget.Switch;

/**
 * A tap on a Switch turns it over (kind 8).
 */
public class ClickHandler implements View.OnClickListener {
    private final int kind;

    public ClickHandler(int kind) {
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 8:
                ((Switch) v).setChecked(!((Switch) v).isChecked());
                break;
        }
    }
}
