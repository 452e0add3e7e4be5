package com.s20.launcher.theme.store;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * The choices offered for an installed theme, one line each.
 */
class ThemeChoiceAdapter extends ArrayAdapter<String> {

    ThemeChoiceAdapter(Context context, List<String> choices) {
        super(context, android.R.layout.simple_list_item_1, choices);
    }
}
