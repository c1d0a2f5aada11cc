/*
 * Stand-in for the FileSelector module's activity, built in code: lists the folders and the files with the
 * wanted extensions under the root (empty root = external storage). A tap opens a folder or picks a file;
 * in multiple mode taps toggle files (up to the max count) and the button returns them. The result is the
 * extra "file_path_list" (ArrayList<String>) with RESULT_OK.
 */
package com.android.zy.fileselector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class FileSelectorActivity extends Activity {

    private final List<File> shown = new ArrayList<>();
    private final ArrayList<String> picked = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private Button done;
    private File root, current;
    private boolean multiple;
    private int maxCount;
    private List<String> filters;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        String rootPath = in.getStringExtra(FileSelector.EXTRA_ROOT);
        root = TextUtils.isEmpty(rootPath) ? Environment.getExternalStorageDirectory() : new File(rootPath);
        multiple = in.getBooleanExtra(FileSelector.EXTRA_MULTIPLE, false);
        maxCount = in.getIntExtra(FileSelector.EXTRA_MAX_COUNT, 1);
        filters = in.getStringArrayListExtra(FileSelector.EXTRA_FILTERS);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        done = new Button(this);
        done.setOnClickListener(v -> finishWith(picked));
        if (multiple) layout.addView(done);
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> onPick(shown.get(position)));
        layout.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        setContentView(layout);
        show(root);
    }

    private void onPick(File file) {
        if (file.isDirectory()) {
            show(file);
        } else if (!multiple) {
            finishWith(new ArrayList<>(Arrays.asList(file.getAbsolutePath())));
        } else {
            if (!picked.remove(file.getAbsolutePath()) && picked.size() < maxCount) picked.add(file.getAbsolutePath());
            show(current);
        }
    }

    private void show(File dir) {
        current = dir;
        setTitle(dir.getAbsolutePath());
        shown.clear();
        adapter.clear();
        if (!dir.equals(root) && dir.getParentFile() != null) {
            shown.add(dir.getParentFile());
            adapter.add("..");
        }
        File[] files = dir.listFiles();
        if (files != null) {
            Arrays.sort(files, (a, b) -> a.isDirectory() != b.isDirectory() ? (a.isDirectory() ? -1 : 1)
                    : a.getName().compareToIgnoreCase(b.getName()));
            for (File f : files) {
                if (f.isHidden() || !(f.isDirectory() || wanted(f.getName()))) continue;
                shown.add(f);
                adapter.add((picked.contains(f.getAbsolutePath()) ? "✓ " : "") + f.getName() + (f.isDirectory() ? "/" : ""));
            }
        }
        done.setText("OK (" + picked.size() + "/" + maxCount + ")");
    }

    private boolean wanted(String name) {
        if (filters == null || filters.isEmpty()) return true;
        int dot = name.lastIndexOf('.');
        return dot >= 0 && filters.contains(name.substring(dot + 1).toLowerCase(Locale.ROOT));
    }

    private void finishWith(ArrayList<String> paths) {
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(FileSelector.RESULT_LIST, paths));
        finish();
    }
}
