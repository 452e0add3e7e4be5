/*
 * Builds the app drawer settings screen from an XML preference resource, shows current values as
 * summaries and wires each entry to a small static listener class that holds the screen. The grid,
 * text size, icon scale and icon background entries open dialogs built by the static show methods.
 * Each dialog's confirm listener writes the picked value to SettingStore or to the shared grid
 * settings object and refreshes the matching summary. Other entries either leave the click to the
 * preference or accept the new value so the preference saves it. Results from started screens are
 * handled in onActivityResult by request code.
 */
package com.s20.launcher;

import android.app.ActionBar;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;

import com.android.colorpicker.ColorPickerPreference;
import com.s20.launcher.cool.R;
import com.s20.launcher.dialog.AlertDialogBuilder;
import com.s20.launcher.setting.store.SettingStore;
import com.s20.launcher.setting.pref.SettingsActivity;
import com.s20.launcher.setting.sub.IconListPreference;
import com.s20.launcher.util.AppStateUtils;

@Deprecated
public class DrawerPrefActivity extends PreferenceActivity {
    /**
     * Set from AppStateUtils in onCreate. It decides whether the folder and group entries get the
     * pro layout or the transition effect entry gets enabled.
     */
    private boolean isPro = false;
    Preference iconBgPreference = null;
    /**
     * Grid settings object shared with the grid dialogs: onCreate reads it for the summaries, and
     * the confirm listeners write picked rows and columns into it and save it.
     */
    DrawerGridSettings gridConfig = null;
    Preference textSizePreference = null;
    Preference iconScalePreference = null;
    IconListPreference transitionEffectPreference = null;
    private CheckBoxPreference quickAZBarPreference = null;
    private Preference foldersPreference = null;
    private Preference groupPreference = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.launcher_setting_drawer);
        GridProvider settings = LauncherApp.getInstance().getGridProvider();
        // Without a grid provider the screen closes before any entry is looked up or wired, so
        // nothing below runs.
        if (settings == null) {
            finish();
            return;
        }
        ListView lv = getListView();
        if (lv != null) {
            // Drops the side padding of the list and its parent so entries reach the screen edges,
            // keeping top and bottom padding.
            lv.setPadding(0, lv.getPaddingTop(), 0, lv.getPaddingBottom());
            View parent = (View) lv.getParent();
            if (parent != null) {
                parent.setPadding(0, parent.getPaddingTop(), 0, parent.getPaddingBottom());
            }
        }
        isPro = AppStateUtils.isProVersion(this);
        gridConfig = settings.getDrawerGridSettings();
        // Each entry is looked up by its key in the XML resource; a key that is not found gives
        // null, so listeners are attached only when the entry exists.
        gridSizePreference = findPreference("pref_drawer_grid_size");
        if (gridSizePreference != null) {
            gridSizePreference.setOnPreferenceClickListener(new GridSizeClickListener(this));
        }
        landscapeGridSizePreference = findPreference("pref_drawer_landscape_grid_size");
        if (landscapeGridSizePreference != null) {
            landscapeGridSizePreference.setOnPreferenceClickListener(new LandscapeGridClickListener(this));
        }
        transitionEffectPreference = (IconListPreference) findPreference("pref_drawer_transition_effect");
        quickAZBarPreference = (CheckBoxPreference) findPreference("pref_drawer_enable_quick_A_Z_bar");
        if (quickAZBarPreference != null) {
            quickAZBarPreference.setOnPreferenceChangeListener(new QuickAZBarChangeListener(this));
        }
        Preference suggestions = findPreference("pref_drawer_enable_app_suggestions");
        if (suggestions != null) {
            suggestions.setOnPreferenceChangeListener(new AppSuggestionsChangeListener(this));
        }

        // The suggestions variable is reused for the sort entry; both listeners only accept the
        // change.
        suggestions = findPreference("pref_apps_sort_new_second");
        if (suggestions != null) {
            suggestions.setOnPreferenceChangeListener(new SortNewSecondChangeListener(this));
        }
        foldersPreference = findPreference("pref_drawer_folders");
        if (foldersPreference != null) {
            foldersPreference.setOnPreferenceClickListener(new DrawerFoldersClickListener(this));
        }
        Preference hideAppsPreference = findPreference("pref_hide_apps");
        if (hideAppsPreference != null) {
            hideAppsPreference.setOnPreferenceClickListener(new HideAppsClickListener(this));
        }
        iconBgPreference = findPreference("pref_iconbg_transparent");
        // Worked example for the summary below: a stored alpha of 128 gives (255 - 128) * 100 /
        // 255 = 49 by integer division, so the summary reads 49%.
        if (iconBgPreference != null) {
            // stored value is an alpha; the summary shows the transparency in percent
            iconBgPreference.setSummary((255 - SettingStore.getDrawerIconBgAlpha(this)) * 100 / 255 + "%");
            iconBgPreference.setOnPreferenceClickListener(new IconBackgroundClickListener(this));
        }

        IconListPreference pref = (IconListPreference) findPreference("pref_drawer_slide_orientation");
        if (pref != null) {
            // The summary comes from a helper that maps the stored orientation value; the change
            // listener recomputes it from the new value.
            pref.setSummary(com.garnolia.ad.PrefSummaryUtils.getOrientationSummary(this, SettingStore.getDrawerSlideOrientation(this)));
            pref.setOnPreferenceChangeListener(new SlideOrientationChangeListener(this));
        }
        cardColorPreference = (ColorPickerPreference) findPreference("pref_drawer_card_color");
        if (cardColorPreference != null) {
            // The card color entry is enabled unless the stored transition effect equals "Zoom";
            // TextUtils.equals treats a null effect as unequal, so that leaves it enabled.
            cardColorPreference.setEnabled(!TextUtils.equals(
                SettingStore.getDrawerTransitionEffect(this), "Zoom"));
        }

        transitionAnimationPreference = (IconListPreference) findPreference("pref_drawer_transition_animation");
        if (transitionAnimationPreference != null) {
            transitionAnimationPreference.setOnPreferenceChangeListener(new TransitionAnimationChangeListener(this));
        }

        iconLabelColorPreference = (ColorPickerPreference) findPreference("pref_drawer_icon_label_color");

        showPagesAsCardsPref = (CheckBoxPreference) findPreference("pref_drawer_show_pages_as_cards");
        if (showPagesAsCardsPref != null) {
            showPagesAsCardsPref.setOnPreferenceClickListener(new ShowPagesAsCardsClickListener(this));
        }

        iconScalePreference = findPreference("pref_drawer_icon_scale");
        if (iconScalePreference != null) {
            // The stored scale is a fraction, so 1.0 reads 100%; the int cast cuts off any
            // fraction of a percent.
            iconScalePreference.setSummary((int) (SettingStore.getDrawerIconScale(this) * 100) + "%");
            iconScalePreference.setOnPreferenceClickListener(new IconScaleClickListener(this));
        }
        textSizePreference = findPreference("pref_drawer_text_size");
        if (textSizePreference != null) {
            textSizePreference.setSummary((int) (SettingStore.getDrawerTextSize(this) * 100) + "%");
            textSizePreference.setOnPreferenceClickListener(new TextSizeClickListener(this));
        }
        groupPreference = findPreference("pref_drawer_group");
        if (groupPreference != null) {
            groupPreference.setOnPreferenceClickListener(new DrawerGroupClickListener(this));
        }
        // Non-pro builds give the folder and group entries the pro layout and bind them through
        // SettingsActivity. Pro builds instead enable the transition effect entry unless the store
        // marks it disabled.
        if (!isPro) {
            foldersPreference.setLayoutResource(R.layout.preference_layout_pro);
            SettingsActivity.bindProPreference(this, foldersPreference);
            groupPreference.setLayoutResource(R.layout.preference_layout_pro);
            SettingsActivity.bindProPreference(this, groupPreference);
        } else {
            transitionEffectPreference.setEnabled(!SettingStore.isDrawerTransitionEffectDisabled(this));
        }
        // From here on the entries are used without null checks, so the XML resource has to define
        // the quick A-Z bar, both grid size entries and the folder entry.
        quickAZBarPreference.setEnabled(true);
        // Summaries put rows first, e.g. 5 rows and 4 columns show "5 x 4".
        gridSizePreference.setSummary(gridConfig.drawerRows + " x " + gridConfig.drawerColumns);
        landscapeGridSizePreference.setSummary(gridConfig.drawerLandscapeRows + " x " + gridConfig.drawerLandscapeColumns);
        foldersPreference.setSummary(R.string.pref_drawer_folder_summary);
        // The home button is handled in onOptionsItemSelected, which finishes the screen.
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
    }

    CheckBoxPreference showPagesAsCardsPref;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The up button closes the screen; other items go to the default handling.
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    Preference gridSizePreference = null;
    Preference landscapeGridSizePreference = null;


	/**
	 * Opens a dialog with two pickers preloaded from gridConfig's portrait rows and columns, rows
	 * ranging 2 to 10 and columns 2 to 20. Nothing is saved until confirm, whose listener reads
	 * the pickers; cancel closes without changes. prefActivity must not be null, and the click
	 * listener passes the screen as both arguments.
	 */
	static void showPortraitGridDialog(DrawerPrefActivity prefActivity, final Activity activity) {
        if (prefActivity == null) {
            throw new NullPointerException();
        }
        // Inflated without a parent because the view is handed to the dialog.
        View layout = activity.getLayoutInflater().inflate(R.layout.two_number_picker_preference_layout, null);
        NumberPicker row = (NumberPicker) layout.findViewById(R.id.picker1);
        row.setMaxValue(10);
        row.setMinValue(2);
        row.setValue(prefActivity.gridConfig.drawerRows);

        TextView titleText = (TextView) layout.findViewById(R.id.title1);
        titleText.setText(R.string.row);

        NumberPicker column = (NumberPicker) layout.findViewById(R.id.picker2);

        column.setMaxValue(20);
        column.setMinValue(2);
        column.setValue(prefActivity.gridConfig.drawerColumns);

        titleText = (TextView) layout.findViewById(R.id.title2);
        titleText.setText(R.string.column);

        // The confirm listener keeps the picker references, so it reads their values at the moment
        // the button is pressed.
        AlertDialogBuilder builder = new AlertDialogBuilder(prefActivity);
        builder.setTitle(R.string.pref_drawer_portrait_grid_size_title);

        builder.setView(layout);
        builder.setPositiveButton(
            R.string.confirm,
            new PortraitGridConfirmListener(prefActivity, row, column, activity, builder));
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

	/**
	 * Same dialog as the portrait one, but preloaded from and saved to the landscape rows and
	 * columns.
	 */
	static void showLandscapeGridDialog(DrawerPrefActivity prefActivity, Activity activity) {
        if (prefActivity == null) {
            throw new NullPointerException();
        }
        View layout = activity.getLayoutInflater().inflate(R.layout.two_number_picker_preference_layout, null);
        NumberPicker row = (NumberPicker) layout.findViewById(R.id.picker1);
        row.setMaxValue(10);
        row.setMinValue(2);
        row.setValue(prefActivity.gridConfig.drawerLandscapeRows);

        TextView titleText = (TextView) layout.findViewById(R.id.title1);
        titleText.setText(R.string.row);

        NumberPicker column = (NumberPicker) layout.findViewById(R.id.picker2);
        column.setMaxValue(20);
        column.setMinValue(2);
        column.setValue(prefActivity.gridConfig.drawerLandscapeColumns);

        titleText = (TextView) layout.findViewById(R.id.title2);
        titleText.setText(R.string.column);

        AlertDialogBuilder builder = new AlertDialogBuilder(prefActivity);
        builder.setTitle(R.string.pref_drawer_landscape_grid_size_title);

        builder.setView(layout);
        builder.setPositiveButton(
            R.string.confirm,
            new LandscapeGridConfirmListener(prefActivity, row, column, activity, builder));
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

	/**
	 * Opens a seek bar dialog for the drawer text size. Progress is the size times 100, from 0 to
	 * 150, so a stored 1.0 starts at 100 and shows 100%. The label follows the bar live; only
	 * confirm saves.
	 */
	static void showTextSizeDialog(DrawerPrefActivity prefActivity, Activity activity) {
		if (prefActivity == null) {
			throw new NullPointerException();
		}
		
		LayoutInflater inflater = activity.getLayoutInflater();
		View v = inflater.inflate(R.layout.preference_seekbar_drawericonsize, null);
		
		SeekBar seekBar = (SeekBar) v.findViewById(R.id.drawerIconSizeseekBar);
		
		TextView textView = (TextView)v.findViewById(R.id.drawerIconSizetextView);
		TextView textHintView = (TextView)v.findViewById(R.id.drawerIconSizetextHint);
		textHintView.setText(R.string.pref_text_size_hint);
		seekBar.setMax( 150 );
		int progress = (int) (SettingStore.getDrawerTextSize(activity) * 100);
		textView.setText(progress + "%");
		seekBar.setProgress(progress);
		// TextSizeChangeListener shows the progress unchanged as the percentage.
		seekBar.setOnSeekBarChangeListener(new TextSizeChangeListener(prefActivity, textView));
		
		AlertDialogBuilder builder = new AlertDialogBuilder(activity);
		
		builder.setTitle(R.string.pref_desktop_text_size_title);
		builder.setView(v);
		TextSizeConfirmListener listener = new TextSizeConfirmListener(prefActivity, activity, seekBar, builder);
		builder.setPositiveButton(R.string.confirm, listener);
		builder.setNegativeButton(R.string.cancel, null);
		builder.show();
	}

	/**
	 * Opens the same seek bar layout for icon background transparency. Progress is 255 minus the
	 * stored alpha, from 0 to 255, and the label shows it as a percentage; alpha 0 gives progress
	 * 255 and 100%.
	 */
	static void showIconBackgroundDialog(DrawerPrefActivity prefActivity, Activity activity) {
		if (prefActivity == null) {
			throw new NullPointerException();
		}
		
		LayoutInflater inflater = activity.getLayoutInflater();
		View v = inflater.inflate(R.layout.preference_seekbar_drawericonsize, null);
		
		SeekBar seekBar = (SeekBar) v.findViewById(R.id.drawerIconSizeseekBar);
		
		TextView textView = (TextView)v.findViewById(R.id.drawerIconSizetextView);
		seekBar.setMax( 255 );
		// Sets max before progress so a progress of up to 255 is not clamped to a smaller range.
		seekBar.setProgress(255 - SettingStore.getDrawerIconBgAlpha(activity));
		textView.setText( (seekBar.getProgress() * 100 / 255) + "%");
		seekBar.setOnSeekBarChangeListener(new IconBackgroundChangeListener(prefActivity, textView));
		
		AlertDialogBuilder builder = new AlertDialogBuilder(activity);
		
		builder.setTitle(R.string.pref_desktop_grid_size_title);
		builder.setView(v);
		IconBackgroundConfirmListener listener = new IconBackgroundConfirmListener(prefActivity, activity, seekBar, builder );
		builder.setPositiveButton(R.string.confirm, listener);
		builder.setNegativeButton(R.string.cancel, null);
		builder.show();
	}

	/**
	 * Opens the icon scale dialog only when the clicked preference is the same object as
	 * iconScalePreference; for any other preference it does nothing.
	 */
	static void showIconScaleDialog(DrawerPrefActivity prefActivity, Activity activity, Preference preference) {
		if (prefActivity == null) {
			throw new NullPointerException();
		}
		
		LayoutInflater inflater = activity.getLayoutInflater();
		View v = inflater.inflate(R.layout.preference_seekbar_drawericonsize, null);
		
		SeekBar seekBar = (SeekBar) v.findViewById(R.id.drawerIconSizeseekBar);
		
		TextView textView = (TextView)v.findViewById(R.id.drawerIconSizetextView);
		if(preference == prefActivity.iconScalePreference){
			// A stored scale of 1.0 gives 100, which is set as progress 50; the confirm listener
			// adds the 50 back before dividing by 100.
			int progress = (int) (SettingStore.getDrawerIconScale(activity) * 100);
			textView.setText(progress + "%");
			// the seek bar starts at a scale of 50%
			seekBar.setProgress(progress - 50);
				
			seekBar.setOnSeekBarChangeListener(new IconScaleChangeListener(prefActivity, textView));
			
			AlertDialogBuilder builder = new AlertDialogBuilder(activity);
			builder.setTitle(R.string.pref_icon_scale_title);
			builder.setView(v);
			IconScaleConfirmListener listener = new IconScaleConfirmListener(prefActivity, preference, activity, seekBar, builder );
			builder.setPositiveButton(R.string.confirm, listener);
			builder.setNegativeButton(R.string.cancel, null);
			builder.show();
		}
	}

    IconListPreference transitionAnimationPreference = null;
    ColorPickerPreference iconLabelColorPreference = null;
    ColorPickerPreference cardColorPreference = null;

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Only successful results that carry data are handled; any other result changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return;
            }
            String separator = ";";
            // Request code 33 returns a list of app strings, and each is written followed by ";",
            // so ["a", "b"] is stored as "a;b;" and an empty list as an empty string. A failure
            // while saving is printed and otherwise ignored.
            if (requestCode == 33) {
                ArrayList<String> deleteApps = data.getStringArrayListExtra("intent_key_apps");
                StringBuffer appsStr = new StringBuffer();
                for (String info : deleteApps) {
                    appsStr.append(info).append(separator);
                }
                try {
                    SettingStore.setSuggestionBlockApps(this, appsStr.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Request code 34: a non-empty app list is rebroadcast by reusing the result intent
            // with the add-folder action, so its extras go along. The folders change is notified
            // even when the list is empty.
            if (requestCode == 34) {
                if (data.getParcelableArrayListExtra("intent_key_apps").size() > 0) {
                    data.setAction("com.s20.launcher.ACTION_DRAWER_ADD_FOLDER_EVENT");
                    sendBroadcast(data);
                }
                SettingStore.notifyDrawerFoldersChanged(this);
            }
        }
    }

    /** Base of this screen's listeners: each acts on the screen it was made for. */
    abstract static class ScreenListener {
        final DrawerPrefActivity prefActivity;

        ScreenListener(DrawerPrefActivity prefActivity) {
            this.prefActivity = prefActivity;
        }
    }

    /**
     * Opens the portrait grid dialog with the screen as both owner and inflating activity;
     * returning true marks the click handled.
     */
    static class GridSizeClickListener extends ScreenListener implements Preference.OnPreferenceClickListener {
        GridSizeClickListener(DrawerPrefActivity a) { super(a); }

        @Override
        public boolean onPreferenceClick(Preference preference) {
            showPortraitGridDialog(prefActivity, prefActivity);
            return true;
        }
    }

    /**
     * Opens the landscape grid dialog and marks the click handled.
     */
    static class LandscapeGridClickListener extends ScreenListener implements Preference.OnPreferenceClickListener {
        LandscapeGridClickListener(DrawerPrefActivity a) { super(a); }

        @Override
        public boolean onPreferenceClick(Preference preference) {
            showLandscapeGridDialog(prefActivity, prefActivity);
            return true;
        }
    }

    /**
     * Opens the icon background dialog and marks the click handled.
     */
    static class IconBackgroundClickListener extends ScreenListener implements Preference.OnPreferenceClickListener {
        IconBackgroundClickListener(DrawerPrefActivity a) { super(a); }

        @Override
        public boolean onPreferenceClick(Preference preference) {
            showIconBackgroundDialog(prefActivity, prefActivity);
            return true;
        }
    }

    /**
     * Passes the clicked preference on, because the dialog opens only when that preference is the
     * icon scale entry.
     */
    static class IconScaleClickListener extends ScreenListener implements Preference.OnPreferenceClickListener {
        IconScaleClickListener(DrawerPrefActivity a) { super(a); }

        @Override
        public boolean onPreferenceClick(Preference preference) {
            showIconScaleDialog(prefActivity, prefActivity, preference);
            return true;
        }
    }

    /**
     * Opens the text size dialog and marks the click handled.
     */
    static class TextSizeClickListener extends ScreenListener implements Preference.OnPreferenceClickListener {
        TextSizeClickListener(DrawerPrefActivity a) { super(a); }

        @Override
        public boolean onPreferenceClick(Preference preference) {
            showTextSizeDialog(prefActivity, prefActivity);
            return true;
        }
    }

    /**
     * Entries whose screens are not in this app: the click is left to the preference itself (a
     * check box toggles and saves).
     */
    static class DefaultClickListener extends ScreenListener implements Preference.OnPreferenceClickListener {
        DefaultClickListener(DrawerPrefActivity a) { super(a); }

        @Override
        public boolean onPreferenceClick(Preference preference) {
            return false;
        }
    }

    /**
     * This subclass and the next three add nothing to DefaultClickListener; they only give each
     * entry its own listener type.
     */
    static class DrawerFoldersClickListener extends DefaultClickListener {
        DrawerFoldersClickListener(DrawerPrefActivity a) { super(a); }
    }

    static class HideAppsClickListener extends DefaultClickListener {
        HideAppsClickListener(DrawerPrefActivity a) { super(a); }
    }

    static class DrawerGroupClickListener extends DefaultClickListener {
        DrawerGroupClickListener(DrawerPrefActivity a) { super(a); }
    }

    static class ShowPagesAsCardsClickListener extends DefaultClickListener {
        ShowPagesAsCardsClickListener(DrawerPrefActivity a) { super(a); }
    }

    /** The new value is saved by the preference itself. */
    static class SaveChangeListener extends ScreenListener implements Preference.OnPreferenceChangeListener {
        SaveChangeListener(DrawerPrefActivity a) { super(a); }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            return true;
        }
    }

    /**
     * This subclass and the next three keep the base behaviour and only accept the new value.
     */
    static class QuickAZBarChangeListener extends SaveChangeListener {
        QuickAZBarChangeListener(DrawerPrefActivity a) { super(a); }
    }

    static class AppSuggestionsChangeListener extends SaveChangeListener {
        AppSuggestionsChangeListener(DrawerPrefActivity a) { super(a); }
    }

    static class SortNewSecondChangeListener extends SaveChangeListener {
        SortNewSecondChangeListener(DrawerPrefActivity a) { super(a); }
    }

    static class TransitionAnimationChangeListener extends SaveChangeListener {
        TransitionAnimationChangeListener(DrawerPrefActivity a) { super(a); }
    }

    static class SlideOrientationChangeListener extends SaveChangeListener {
        SlideOrientationChangeListener(DrawerPrefActivity a) { super(a); }

        /**
         * Updates the summary from the new value before the preference stores it; the new value
         * has to be a String for the cast.
         */
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            preference.setSummary(com.garnolia.ad.PrefSummaryUtils.getOrientationSummary(prefActivity, (String) newValue));
            return true;
        }
    }

    /** Saves the two pickers as the portrait grid. */
    static class PortraitGridConfirmListener extends ScreenListener implements DialogInterface.OnClickListener {
        /**
         * Pickers from the open dialog, read only when confirm is pressed.
         */
        final NumberPicker rows, columns;
        final Activity activity;

        PortraitGridConfirmListener(DrawerPrefActivity a, NumberPicker rows, NumberPicker columns,
                Activity activity, AlertDialogBuilder builder) {
            super(a);
            this.rows = rows;
            this.columns = columns;
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            DrawerGridSettings grid = prefActivity.gridConfig;
            grid.drawerRows = rows.getValue();
            grid.drawerColumns = columns.getValue();
            grid.save(activity);
            prefActivity.gridSizePreference.setSummary(grid.drawerRows + " x " + grid.drawerColumns);
        }
    }

    /** Saves the two pickers as the landscape grid. */
    static class LandscapeGridConfirmListener extends PortraitGridConfirmListener {
        LandscapeGridConfirmListener(DrawerPrefActivity a, NumberPicker rows, NumberPicker columns,
                Activity activity, AlertDialogBuilder builder) {
            super(a, rows, columns, activity, builder);
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            DrawerGridSettings grid = prefActivity.gridConfig;
            grid.drawerLandscapeRows = rows.getValue();
            grid.drawerLandscapeColumns = columns.getValue();
            grid.save(activity);
            prefActivity.landscapeGridSizePreference.setSummary(
                    grid.drawerLandscapeRows + " x " + grid.drawerLandscapeColumns);
        }
    }

    /** Base of the seek bar dialogs' confirm buttons. */
    abstract static class SeekBarConfirmListener extends ScreenListener implements DialogInterface.OnClickListener {
        final Activity activity;
        final SeekBar seekBar;

        SeekBarConfirmListener(DrawerPrefActivity a, Activity activity, SeekBar seekBar) {
            super(a);
            this.activity = activity;
            this.seekBar = seekBar;
        }
    }

    /** Saves progress / 100 as the text size. */
    static class TextSizeConfirmListener extends SeekBarConfirmListener {
        TextSizeConfirmListener(DrawerPrefActivity a, Activity activity, SeekBar seekBar, AlertDialogBuilder builder) {
            super(a, activity, seekBar);
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Progress 120 saves 1.2 and shows 120%.
            SettingStore.setDrawerTextSize(activity, seekBar.getProgress() / 100f);
            prefActivity.textSizePreference.setSummary(seekBar.getProgress() + "%");
        }
    }

    /** Saves 255 - progress as the icon background alpha. */
    static class IconBackgroundConfirmListener extends SeekBarConfirmListener {
        IconBackgroundConfirmListener(DrawerPrefActivity a, Activity activity, SeekBar seekBar, AlertDialogBuilder builder) {
            super(a, activity, seekBar);
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Progress 255 saves alpha 0 and shows 100%; progress 0 saves alpha 255 and shows 0%.
            SettingStore.setDrawerIconBgAlpha(activity, 255 - seekBar.getProgress());
            prefActivity.iconBgPreference.setSummary(seekBar.getProgress() * 100 / 255 + "%");
        }
    }

    /** Saves (progress + 50) / 100 as the icon scale. */
    static class IconScaleConfirmListener extends SeekBarConfirmListener {
        final Preference preference;

        IconScaleConfirmListener(DrawerPrefActivity a, Preference preference, Activity activity, SeekBar seekBar,
                AlertDialogBuilder builder) {
            super(a, activity, seekBar);
            this.preference = preference;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Progress 30 saves scale 0.8 and shows 80%.
            SettingStore.setDrawerIconScale(activity, (seekBar.getProgress() + 50) / 100f);
            preference.setSummary((seekBar.getProgress() + 50) + "%");
        }
    }

    /** Shows the seek bar's value as a percentage in the dialog's label. */
    static class TextSizeChangeListener extends ScreenListener implements SeekBar.OnSeekBarChangeListener {
        final TextView label;

        TextSizeChangeListener(DrawerPrefActivity a, TextView label) {
            super(a);
            this.label = label;
        }

        /**
         * Maps progress to the percentage shown; subclasses override only this for their own
         * scales, and the base uses progress as it is, matching the text size dialog.
         */
        int percent(int progress) {
            return progress;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Runs for user drags and programmatic changes alike, so the label follows any
            // progress change.
            label.setText(percent(progress) + "%");
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    static class IconBackgroundChangeListener extends TextSizeChangeListener {
        IconBackgroundChangeListener(DrawerPrefActivity a, TextView label) { super(a, label); }

        @Override
        int percent(int progress) {
            // Example: progress 128 shows 128 * 100 / 255 = 50% by integer division.
            return progress * 100 / 255;
        }
    }

    static class IconScaleChangeListener extends TextSizeChangeListener {
        IconScaleChangeListener(DrawerPrefActivity a, TextView label) { super(a, label); }

        @Override
        int percent(int progress) {
            // Uses the same 50 offset as opening and confirming the dialog, e.g. progress 50 shows
            // 100%.
            return progress + 50;
        }
    }
}
