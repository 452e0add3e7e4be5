package androidx.databinding;

import android.view.View;

import com.s20.launcher.cool.R;
import com.s20.launcher.go.IconShapeBinding;

import unnamed.EditItemFontScanBinding;

/**
 * The app's data-binding mapper, which {@link DataBindingUtil} loads by this name (the binding
 * compiler would generate it): maps each bound layout to its hand-written binding class.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId == R.layout.edititem_font_scan) return new EditItemFontScanBinding(component, view);
        if (layoutId == R.layout.activity_iconshape_layout) return new IconShapeBinding(component, view);
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        return null;
    }
}
