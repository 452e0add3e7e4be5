/*
 * The fragment keeps the starting folder and the folder currently shown. show lists a folder into
 * entries and into a two-line SimpleAdapter, and both the item click and the back callback go
 * through it. entries and the adapter rows are built in the same order, so a clicked position
 * indexes entries directly.
 */
package common.storage.browser;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;

import com.s20.launcher.cool.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the folder given as argument {@code path}: folders first, then files, each by name. A
 * tapped folder opens; back goes up again until the starting folder, then leaves as usual.
 */
public class FileViewFragment extends Fragment {
    private File root;
    private File current;
    private TextView pathView;
    private ListView listView;
    private final List<File> entries = new ArrayList<>();

    /**
     * Starts disabled; show enables it for any folder other than the starting one, so back at the
     * starting folder falls through to normal back handling.
     */
    private final OnBackPressedCallback upCallback = new OnBackPressedCallback(false) {
        @Override
        public void handleOnBackPressed() {
            // Going up reuses show, which turns this callback off again once the starting folder
            // is reached.
            show(current.getParentFile());
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.file_view_fragment, container, false);
        pathView = view.findViewById(R.id.file_view_path);
        listView = view.findViewById(R.id.file_view_list);
        listView.setOnItemClickListener((parent, v, position, id) -> {
            File file = entries.get(position);
            // Taps on files do nothing; only folders open.
            if (file.isDirectory()) {
                show(file);
            }
        });
        // Tied to the view's lifecycle, so the callback is removed when the view is destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), upCallback);
        String path = getArguments() != null ? getArguments().getString("path") : null;
        // Without a path argument, browsing starts at the filesystem root.
        root = new File(path != null ? path : "/");
        show(root);
        return view;
    }

    private void show(File dir) {
        current = dir;
        upCallback.setEnabled(!dir.equals(root));
        pathView.setText(dir.getAbsolutePath());
        // listFiles is null for an unreadable folder, which then shows as empty.
        File[] files = dir.listFiles();
        entries.clear();
        if (files != null) {
            entries.addAll(Arrays.asList(files));
        }
        // Folders sort before files, and names within each group are compared ignoring case; for
        // example b.txt, Docs and a.png sort to Docs, a.png, b.txt.
        Collections.sort(entries, (a, b) -> a.isDirectory() != b.isDirectory() ? (a.isDirectory() ? -1 : 1)
                : a.getName().compareToIgnoreCase(b.getName()));
        List<Map<String, String>> rows = new ArrayList<>();
        for (File f : entries) {
            Map<String, String> row = new HashMap<>();
            row.put("name", f.getName());
            // The detail line is either the folder label or the file's length in bytes formatted
            // into file_view_bytes.
            row.put("detail", f.isDirectory() ? getString(R.string.file_view_folder)
                    : getString(R.string.file_view_bytes, f.length()));
            rows.add(row);
        }
        listView.setAdapter(new SimpleAdapter(requireContext(), rows, android.R.layout.simple_list_item_2,
                new String[]{"name", "detail"}, new int[]{android.R.id.text1, android.R.id.text2}));
    }
}
