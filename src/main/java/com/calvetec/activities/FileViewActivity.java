/*
 * Hosts a FileViewFragment in the fileview_main_page container, and passes the intent's
 * "storage_path" and "from_path" extras to it as the "path" and "from" arguments.
 */
package com.calvetec.activities;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.s20.launcher.cool.R;

import common.storage.browser.FileViewFragment;

public class FileViewActivity extends FragmentActivity {
    private FileViewFragment fileFragment;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_fileview);
        this.fileFragment = new FileViewFragment();
        String storagePath = getIntent().getStringExtra("storage_path");
        String fromPath = getIntent().getStringExtra("from_path");
        // The arguments are attached before the commit, so the fragment can read them when it is
        // created. A missing extra is stored as null.
        Bundle arguments = new Bundle();
        arguments.putString("path", storagePath);
        arguments.putString("from", fromPath);
        this.fileFragment.setArguments(arguments);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fileview_main_page, this.fileFragment, null);
        transaction.commit();
    }
}
