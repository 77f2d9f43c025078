/*
 * Robolectric tests that drive MainActivity only through its views: start it with or without
 * storage permission, answer the file picker, choose a mode and fill fields, tap export, then
 * check toasts and the single file written under exportcontact in external storage. Background
 * work goes to a paused executor, so each test decides when tasks run: runAll executes the queued
 * work on the test thread, and idling the main looper then delivers the progress and post-execute
 * callbacks that show toasts. The helpers share the storage folder and the executor, and a test
 * must pick a file and set its fields before it exports.
 */
package norlerex.silverlinesoftwares.com.norlerex;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nbsp.materialfilepicker.FilePickerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Holds AsyncTask work until runAll is called; JUnit makes a new test object for each test, so
     * queued work does not carry over between tests.
     */
    private final PausedExecutorService executor = new PausedExecutorService();
    private File storage;

    @Before
    public void setUp() {
        // Must come before any task starts; otherwise a task could finish on the default executor,
        // and the test could not see the progress view between the tap and the result.
        ShadowPausedAsyncTask.overrideExecutor(executor);
        // Every fixture file, and the exportcontact output folder, live under this directory.
        storage = Environment.getExternalStorageDirectory();
    }

    /**
     * Permission is granted before setup because setup runs onCreate, which is where the activity
     * acts on the permission state.
     */
    private MainActivity start(boolean granted) {
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        }
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private File write(String name, String text) throws IOException {
        File file = new File(storage, name);
        // Creates the parent folders so that nested names such as "lists/phones.txt" can be
        // written.
        file.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(text);
        }
        return file;
    }

    /** Clicks Select File and answers as the picker does. */
    private void pick(MainActivity activity, int resultCode, Intent answer) {
        activity.findViewById(R.id.select_file).performClick();
        // The picker is never shown here; only the intent it was started with is needed, so that
        // the result can be routed back to the activity.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, resultCode, answer);
        // Idling runs the activity's result handling before the test goes on.
        shadowOf(getMainLooper()).idle();
    }

    private void pick(MainActivity activity, File file) {
        // The key matches FilePickerActivity.RESULT_FILE_PATH, so this imitates a successful pick.
        pick(activity, Activity.RESULT_OK, new Intent().putExtra("result_file_path", file.getPath()));
    }

    private void set(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private void export(MainActivity activity) {
        activity.findViewById(R.id.export).performClick();
        // Runs doInBackground on the test thread; the idle that follows then delivers
        // onProgressUpdate and onPostExecute, which show the toasts.
        executor.runAll();
        shadowOf(getMainLooper()).idle();
    }

    private String output(String prefix) throws IOException {
        // Exactly one file with the prefix must exist, so a test may export at most one file of
        // each kind.
        File[] files = new File(storage, "exportcontact").listFiles((dir, name) -> name.startsWith(prefix));
        assertEquals(1, files.length);
        return new String(Files.readAllBytes(files[0].toPath()));
    }

    private int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void startWithPermissionMakesTheFolder() {
        MainActivity activity = start(true);
        assertNotNull(activity.getSupportActionBar());
        assertTrue(new File(storage, "exportcontact").isDirectory());
        assertEquals("Directory Created", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startWithoutPermissionAsksAndFollowsTheAnswer() {
        MainActivity activity = start(false);
        assertEquals("Allow To Write Storage", ShadowToast.getTextOfLatestToast());
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE}, asked);

        // The same request code is answered twice: a denial gives a toast and no folder, and a
        // later grant still creates the folder.
        activity.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Allow To Read Storage!", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(storage, "exportcontact").exists());

        activity.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(new File(storage, "exportcontact").isDirectory());
    }

    @Test
    public void eachModeShowsItsPanelAndNamesExport() {
        MainActivity activity = start(true);
        Button export = activity.findViewById(R.id.export);
        export.performClick();
        assertEquals("No Method Selected", ShadowToast.getTextOfLatestToast());

        int[] modes = {R.id.phone, R.id.email, R.id.extract_email, R.id.extract_phone};
        // No resource id is 0, so for extract-email all three panels are expected to be hidden.
        int[] panels = {R.id.line2, R.id.line3, 0, R.id.line4a};
        String[] names = {"Extract Phone VCF", "Export Email VCF", "Extract Emails", "Extract Phones"};
        for (int i = 0; i < modes.length; i++) {
            activity.findViewById(modes[i]).performClick();
            assertEquals(names[i], export.getText().toString());
            for (int panel : new int[]{R.id.line2, R.id.line3, R.id.line4a}) {
                assertEquals(panel == panels[i] ? View.VISIBLE : View.GONE, visibility(activity, panel));
            }
            // The two separator views show only for the two vCard modes, which are the first two
            // entries.
            int separator = i < 2 ? View.VISIBLE : View.GONE;
            assertEquals(separator, visibility(activity, R.id.line3a));
            assertEquals(separator, visibility(activity, R.id.line3aa));
        }
    }

    @Test
    public void phoneVcardNumbersEachEntryWithPrefix() throws IOException {
        MainActivity activity = start(true);
        // With the semicolon splitter, "111;222\n" yields two entries; the trailing newline adds
        // no third card in the expected output.
        pick(activity, write("numbers.txt", "111;222\n"));
        activity.findViewById(R.id.phone).performClick();
        activity.findViewById(R.id.semicolon).performClick();
        set(activity, R.id.county, "+1");
        set(activity, R.id.alias, "Shop");

        activity.findViewById(R.id.export).performClick();
        // The paused executor has not run yet, so the progress view is still visible here.
        assertEquals(View.VISIBLE, visibility(activity, R.id.progress));
        executor.runAll();
        shadowOf(getMainLooper()).idle();

        assertEquals(View.GONE, visibility(activity, R.id.progress));
        assertEquals("File Created and Saved in exportcontact!", ShadowToast.getTextOfLatestToast());
        // Cards are named alias_index from 0, and the prefix is joined directly: "+1" and "111"
        // give "+1111". Phone cards keep an empty EMAIL;TYPE=INTERNET line.
        assertEquals("BEGIN:VCARD\nN:Shop_0;\nFN:Shop_0\nTEL;TYPE=WORK,MSG:+1111\nEMAIL;TYPE=INTERNET:\nEND:VCARD\n"
                + "BEGIN:VCARD\nN:Shop_1;\nFN:Shop_1\nTEL;TYPE=WORK,MSG:+1222\nEMAIL;TYPE=INTERNET:\nEND:VCARD\n",
                output("contact_"));
    }

    @Test
    public void emailVcardTakesItsOwnAlias() throws IOException {
        MainActivity activity = start(true);
        pick(activity, write("mails.txt", "a@x.com,b@y.org"));
        activity.findViewById(R.id.email).performClick();
        activity.findViewById(R.id.commas).performClick();
        set(activity, R.id.alias, "wrong");
        set(activity, R.id.alias1, "Club");
        // alias holds "wrong", so the names Club_0 and Club_1 show that email mode reads alias1
        // instead.
        export(activity);

        // Email cards use a bare "EMAIL:" line and leave TEL empty, unlike phone cards.
        assertEquals("BEGIN:VCARD\nN:Club_0;\nFN:Club_0\nTEL;TYPE=WORK,MSG:\nEMAIL:a@x.com\nEND:VCARD\n"
                + "BEGIN:VCARD\nN:Club_1;\nFN:Club_1\nTEL;TYPE=WORK,MSG:\nEMAIL:b@y.org\nEND:VCARD\n",
                output("contact_"));
    }

    @Test
    public void unreadableFileShowsError() {
        MainActivity activity = start(true);
        pick(activity, new File(storage, "gone.txt"));
        activity.findViewById(R.id.phone).performClick();
        export(activity);
        // showedToast searches every toast shown, not only the latest.
        assertTrue(ShadowToast.showedToast("Error During Processing Your Files"));
    }

    @Test
    public void noFileOrNoFolderShowsErrorNotSuccess() throws IOException {
        MainActivity activity = start(true);
        activity.findViewById(R.id.phone).performClick();
        // No file has been picked yet, so the export has no path to read.
        export(activity);
        assertEquals("Error During Processing Your Files", ShadowToast.getTextOfLatestToast());

        pick(activity, write("numbers.txt", "111"));
        // File.delete removes a folder only when it is empty; with the folder gone, the saves that
        // follow cannot write.
        new File(storage, "exportcontact").delete();
        export(activity);
        // Extract mode goes through ExtractTask, which saves through the same CreateTask.save and
        // so fails the same way.
        activity.findViewById(R.id.extract_email).performClick();
        export(activity);
        assertEquals(4, ShadowToast.shownToastCount()); // "Directory Created" and three errors
        assertFalse(ShadowToast.showedToast("File Created and Saved in exportcontact!"));
    }

    @Test
    public void pickerReturnsAFileFromASubFolder() throws IOException {
        MainActivity activity = start(true);
        write("lists/phones.txt", "1");
        activity.findViewById(R.id.select_file).performClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The picker is built from the activity's own request, so its title, root and hidden-file
        // flag come from MainActivity.
        FilePickerActivity picker = Robolectric.buildActivity(FilePickerActivity.class, request).setup().get();
        assertEquals("Select File", picker.getTitle().toString());

        ListView list = picker.getListView();
        // The stub sorts entries by path and skips dot-names, so index 1 holds only if the root
        // contains just these two entries.
        assertEquals("lists/", picker.getListAdapter().getItem(1)); // after "exportcontact/"
        // Tapping a folder replaces the list in place, and the positions start again at 0.
        list.performItemClick(null, 1, 0);
        assertEquals("phones.txt", picker.getListAdapter().getItem(0));
        list.performItemClick(null, 0, 0);

        // A tap on a file sets RESULT_OK with the absolute path and finishes the picker.
        assertTrue(picker.isFinishing());
        // Robolectric does not pass the result back by itself, so the code and intent are copied
        // from the picker's shadow.
        shadowOf(activity).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        TextView label = activity.findViewById(R.id.select);
        assertEquals("phones.txt", label.getText().toString());

        pick(activity, Activity.RESULT_CANCELED, null);
        // Neither a cancel nor an OK without a path changes the label, so the previous pick stays.
        pick(activity, Activity.RESULT_OK, new Intent());
        assertEquals("phones.txt", label.getText().toString());
    }

    @Test
    public void extractEmailsWritesOnlyTheAddresses() throws IOException {
        MainActivity activity = start(true);
        // The match stops at "org", so the sentence's final period is not part of the address.
        pick(activity, write("text.txt", "Write to ann@mail.com or\nbob.k@site.org today."));
        activity.findViewById(R.id.extract_email).performClick();
        export(activity);
        assertEquals("ann@mail.com\nbob.k@site.org\n", output("extract_"));
        assertEquals("File Created and Saved in exportcontact!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void extractPhonesPutsThePrefixInFront() throws IOException {
        MainActivity activity = start(true);
        // Patterns.PHONE takes "98765 43210" as one match, inner space included, so the prefix
        // appears once before it.
        pick(activity, write("text.txt", "Call 5551234 at noon,\nor 98765 43210 later."));
        activity.findViewById(R.id.extract_phone).performClick();
        set(activity, R.id.phone_pre, "+44");
        export(activity);
        // The matches come out in text order, each with "+44" in front and a newline after.
        assertEquals("+445551234\n+4498765 43210\n", output("extract_"));
    }
}
