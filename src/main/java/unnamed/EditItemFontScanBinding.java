/*
 * Looks up its one view in the root by id when built and passes 0 local observable fields to the
 * base class. Every binding hook is empty: nothing is ever pending, and setVariable returns false,
 * so no variable is taken.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.s20.launcher.cool.R;

/**
 * The binding of the layout edititem_font_scan (written by hand: no binding compiler runs).
 */
public class EditItemFontScanBinding extends ViewDataBinding {

    public final TextView fontNameText;

    public EditItemFontScanBinding(Object bindingComponent, View root) {
        super(bindingComponent, root, 0);
        fontNameText = root.findViewById(R.id.font_name_text);
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }
}
