/*
 * Walks the file browser through a temporary folder passed as storage_path. The first list shows
 * each entry with "Folder" or its size. A tap opens a sub-folder, and back goes up until the
 * screen finishes at the starting folder.
 */
package com.s20.launcher.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.s20.launcher.cool.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileViewActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void listsTheFolderOpensASubFolderAndBackGoesUp() throws Exception {
        File root = tmp.newFolder("storage");
        new File(root, "b.txt").createNewFile();
        // Creating the nested "inner" folder gives the sub-folder an entry to list once it is
        // opened.
        new File(root, "a-folder/inner").mkdirs();
        Starter.Report r = Starter.start("com.calvetec.activities.FileViewActivity", null, null,
                "storage_path=" + root.getAbsolutePath());
        // The empty file reports "0 bytes". The folder sits at position 0, which the click below
        // relies on.
        assertTrue(r.texts.containsAll(List.of("a-folder", "Folder", "b.txt", "0 bytes")));
        ListView list = r.activity.findViewById(R.id.file_view_list);
        list.performItemClick(null, 0, 0);
        // After a folder opens, the first text in the window is its full path.
        assertEquals(new File(root, "a-folder").getAbsolutePath(), texts(r).get(0));
        assertTrue(texts(r).contains("inner"));
        r.activity.onBackPressed();
        assertEquals(root.getAbsolutePath(), texts(r).get(0));
        r.activity.onBackPressed();
        assertTrue(r.activity.isFinishing());
    }

    /**
     * Runs queued work, then measures and lays out the window at 720x1280. This creates the list's
     * row views before their texts are read, since a ListView makes its children during layout.
     */
    private static List<String> texts(Starter.Report r) {
        Starter.idle();
        r.activity.getWindow().getDecorView().measure(0, 0);
        r.activity.getWindow().getDecorView().layout(0, 0, 720, 1280);
        return Starter.Report.textsOf(r.activity.getWindow().getDecorView());
    }
}
