/*
 * Shows the result screen after junk cleaning. onCreate sets up a toolbar with a back arrow and
 * the activity title, colors the system bars, and splits the "Cleaned" intent extra into a number
 * and a unit shown in two text views. Tapping the back arrow reaches onOptionsItemSelected, which
 * calls onBackPressed.
 */
package com.calvetec.activities;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.calvetec.util.StatusBarUtil;
import com.s20.launcher.cool.R;

public class CleanJunkResultActivity extends AppCompatActivity {
    Toolbar toolbar;
    TextView titleView;
    TextView sizeText;
    TextView unitText;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_clean_junk_result);
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.titleView = (TextView) findViewById(R.id.toolbar_title);
        this.sizeText = (TextView) findViewById(R.id.cleaned_size);
        this.unitText = (TextView) findViewById(R.id.cleaned_unit);
        this.toolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.ic_actionbar_back));
        this.titleView.setText(getTitle());
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The built-in title is hidden because titleView already shows getTitle(), which avoids
        // showing it twice.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        StatusBarUtil.setStatusBarColor(this, Color.parseColor("#00a8ff"));
        if (Build.VERSION.SDK_INT >= 21) {
            // setNavigationBarColor exists only from API 21.
            getWindow().setNavigationBarColor(Color.WHITE);
        }
        // Split the cleaned size text into its number and its unit
        String cleaned = getIntent().getStringExtra("Cleaned");
        // The "Cleaned" extra must be present, because a null extra makes toCharArray throw.
        char[] chars = cleaned.toCharArray();
        StringBuilder sb = new StringBuilder();
        // Digits and dots are kept in their order, so "12.5MB" gives "12.5".
        for (char c : chars) {
            if ("0123456789.".contains("" + c)) {
                sb.append(c);
            }
        }
        this.sizeText.setText(sb.toString());
        // Every character that is not a letter or '^' is removed (the second ^ inside the class is
        // literal), so "12.5MB" gives "MB" and "300k" gives "k".
        String unit = cleaned.replaceAll("[^a-z^A-Z]", "");
        StringBuilder unitBuilder = new StringBuilder(unit);
        // Only a bare single-letter unit gets "B" added, so "k" becomes "kB" and "M" becomes "MB".
        // "KB" or "MB" stays as it is.
        if (unit.equalsIgnoreCase("k") || unit.equalsIgnoreCase("m") || unit.equalsIgnoreCase("g")) {
            unitBuilder.append("B");
        }
        this.unitText.setText(unitBuilder.toString());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // android.R.id.home is the id sent when the toolbar navigation icon is tapped.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
