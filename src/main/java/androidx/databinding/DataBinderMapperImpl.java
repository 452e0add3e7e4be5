package androidx.databinding;

import android.view.View;

import com.s20.launcher.cool.R;
import com.s20.launcher.go.IconShapeBinding;

/**
 * Maps this app's data-binding layouts to their binding classes, which are written by hand (no
 * data-binding compiler runs here). DataBindingUtil loads this class by name.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId == R.layout.activity_iconshape_layout) {
            return new IconShapeBinding(component, view);
        }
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
