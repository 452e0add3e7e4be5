/*
 * Builds a dialog from the section view's shared style list, showing each style's label in list
 * order, and hands the tapped position back to the host. The host stores the index, refreshes the
 * shown name, then tells the host's listener if one is set. The kind argument is not kept.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;

import com.collection.dalnorio.customview.FontScanSectionView;

import java.util.List;

/**
 * A tap on the font name of the editor's font section: lists the letter styles and takes the
 * one picked.
 */
public final class ClickListener implements View.OnClickListener {

    private final FontScanSectionView host;

    public ClickListener(FontScanSectionView host, int kind) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        List<FontStyleOption> styles = FontScanSectionView.Companion.getFontStyles();
        String[] labels = new String[styles.size()];
        for (int i = 0; i < labels.length; i++) labels[i] = styles.get(i).label;
        new AlertDialog.Builder(host.getContext())
                .setItems(labels, (dialog, which) -> {
                    host.setSelectedFontIndex(which);
                    host.updateSelectedFontText();
                    if (host.getFontScanListener() != null) host.getFontScanListener().onFontScanSelected(which);
                })
                .show();
    }
}
