/*
 * Gives the icon-shape screen typed access to its views. The constructor looks up each view once
 * by id in the given root and stores it in a final field, and callers read those fields. The
 * layout has no variables or observed fields, so every ViewDataBinding hook does nothing: no
 * variable is accepted, no field change is handled and no binding is ever pending. A lookup whose
 * id is absent from the layout leaves its field null. Each assignment casts the found view to the
 * field's type, so an id on a view of another type throws during construction.
 */
package com.s20.launcher.go;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.s20.launcher.cool.R;

/**
 * The binding of layout activity_iconshape_layout: its views by id. Written by hand, as no
 * data-binding compiler runs here; the layout binds no variables.
 */
public class IconShapeBinding extends ViewDataBinding {
    public final View backButton;
    public final View customizeButton;
    public final CompoundButton shapeSwitch;
    public final ViewGroup shapeGroup;
    public final ViewGroup previewContainer;
    /**
     * The named shapes come first, then shape1 to shape15; each is a RadioButton found by the id
     * of the same name.
     */
    public final RadioButton shapeNone, shapeSquare, shapeCircle, shapeSquircle, shapeRoundSquare,
            shapeIosSquare, shapeTeardrop, shapeHexagon, shapeAmber, shapeStamp, shapeOctagon,
            shapeLemon, shapeHive, shapeRoundPentagon, shapeRoundRectangle, shapeHeart, shapeStar,
            shape1, shape2, shape3, shape4, shape5, shape6, shape7, shape8, shape9, shape10,
            shape11, shape12, shape13, shape14, shape15;

    public IconShapeBinding(DataBindingComponent component, View root) {
        // The third argument is the number of observed local fields, zero here because the layout
        // observes nothing.
        super(component, root, 0);
        backButton = root.findViewById(R.id.back_button);
        customizeButton = root.findViewById(R.id.customize_button);
        shapeSwitch = root.findViewById(R.id.shape_switch);
        shapeGroup = root.findViewById(R.id.shape_group);
        previewContainer = root.findViewById(R.id.preview_container);
        shapeNone = root.findViewById(R.id.shape_none);
        shapeSquare = root.findViewById(R.id.shape_square);
        shapeCircle = root.findViewById(R.id.shape_circle);
        shapeSquircle = root.findViewById(R.id.shape_squircle);
        shapeRoundSquare = root.findViewById(R.id.shape_round_square);
        shapeIosSquare = root.findViewById(R.id.shape_ios_square);
        shapeTeardrop = root.findViewById(R.id.shape_teardrop);
        shapeHexagon = root.findViewById(R.id.shape_hexagon);
        shapeAmber = root.findViewById(R.id.shape_amber);
        shapeStamp = root.findViewById(R.id.shape_stamp);
        shapeOctagon = root.findViewById(R.id.shape_octagon);
        shapeLemon = root.findViewById(R.id.shape_lemon);
        shapeHive = root.findViewById(R.id.shape_hive);
        shapeRoundPentagon = root.findViewById(R.id.shape_round_pentagon);
        shapeRoundRectangle = root.findViewById(R.id.shape_round_rectangle);
        shapeHeart = root.findViewById(R.id.shape_heart);
        shapeStar = root.findViewById(R.id.shape_star);
        shape1 = root.findViewById(R.id.shape1);
        shape2 = root.findViewById(R.id.shape2);
        shape3 = root.findViewById(R.id.shape3);
        shape4 = root.findViewById(R.id.shape4);
        shape5 = root.findViewById(R.id.shape5);
        shape6 = root.findViewById(R.id.shape6);
        shape7 = root.findViewById(R.id.shape7);
        shape8 = root.findViewById(R.id.shape8);
        shape9 = root.findViewById(R.id.shape9);
        shape10 = root.findViewById(R.id.shape10);
        shape11 = root.findViewById(R.id.shape11);
        shape12 = root.findViewById(R.id.shape12);
        shape13 = root.findViewById(R.id.shape13);
        shape14 = root.findViewById(R.id.shape14);
        shape15 = root.findViewById(R.id.shape15);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning false tells the base class that nothing changed, so no rebind is scheduled.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // False reports every variable as unknown to this layout, so any setVariable call has no
        // effect.
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        // With nothing to bind, executePendingBindings has no work to do.
        return false;
    }
}
