/* Stand-in for the com.nbsp material file picker library, which is not served here: a plain list of files to pick one from. */
package com.nbsp.materialfilepicker;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Lists a folder: a tap on a folder opens it, a tap on a file returns its path. */
public class FilePickerActivity extends ListActivity {
    static final String ARG_CLOSE_MENU = "arg_close_menu";
    static final String ARG_ROOT_PATH = "arg_root_path";
    static final String ARG_HIDDEN_FILES = "arg_hidden_files";
    static final String ARG_TITLE = "arg_title";
    public static final String RESULT_FILE_PATH = "result_file_path";

    private final List<File> entries = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getCharSequenceExtra(ARG_TITLE));
        // With no root path set, new File(null) throws a NullPointerException in this stub, unlike
        // the library, which starts at external storage.
        show(new File(getIntent().getStringExtra(ARG_ROOT_PATH)));
    }

    private void show(File folder) {
        boolean hidden = getIntent().getBooleanExtra(ARG_HIDDEN_FILES, false);
        File[] files = folder.listFiles();
        entries.clear();
        List<String> names = new ArrayList<>();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                if (hidden || !file.getName().startsWith(".")) {
                    entries.add(file);
                    names.add(file.isDirectory() ? file.getName() + "/" : file.getName());
                }
            }
        }
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        File file = entries.get(position);
        if (file.isDirectory()) {
            // This stub swaps the list in place, so Back closes the picker instead of returning to
            // the parent folder as the library does.
            show(file);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(RESULT_FILE_PATH, file.getAbsolutePath()));
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (getIntent().getBooleanExtra(ARG_CLOSE_MENU, false)) {
            menu.add("Close");
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        setResult(RESULT_CANCELED);
        finish();
        return true;
    }
}
