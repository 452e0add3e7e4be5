/*
 * Base screen for the search pages. onCreate sets one shared layout and tints the status bar. When
 * that layout has a toolbar, it becomes the action bar with an up arrow and no title, and tapping
 * the arrow runs the back action. Subclasses must call super.onCreate before they look up their
 * own views.
 */
package com.example.search;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.calvetec.util.StatusBarUtil;
import com.s20.launcher.cool.R;

public abstract class BaseActivity extends AppCompatActivity {

    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_news);
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.search_status_color));
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // After the back action runs, the home item still falls through to super, so
        // AppCompatActivity decides the return value.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}
