/*
 * Tests the Files tab against real files written into Download/Xpdf on the emulated external
 * storage. open() writes the files, grants read access, builds the main screen, moves to the Files
 * tab and then to one of its seven type tabs. shown() then finds the resumed type page and waits
 * until its list both counts and lays out the expected rows. The click, name and renameTo helpers
 * work on the row at an adapter position and drain the main looper, so the list already reflects
 * each action when a test asserts on it. The tests cover filtering by type across a recreation,
 * opening, sharing, renaming, deleting and searching.
 */
package com.valtavio.pdf.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.valtavio.pdf.R;
import com.valtavio.pdf.TestSupport;
import com.valtavio.pdf.ui.fragment.FilesFragment;
import com.valtavio.pdf.ui.fragment.SubFileFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.Set;

/** My files (Files tab). */
@RunWith(RobolectricTestRunner.class)
public class FilesTest {
    /**
     * Kept so a test can recreate the activity; main and page are reassigned by open(), shown()
     * and recreation, and the helpers read whatever they hold last.
     */
    private ActivityController<MainActivity> screen;
    private MainActivity main;
    private SubFileFragment page;
    private final File dir = new File(Environment.getExternalStorageDirectory(), "Download/Xpdf");

    /** Puts the files in Download/Xpdf, opens the Files tab and returns the list of the given type tab. */
    private RecyclerView open(int tab, int rows, String... names) throws Exception {
        dir.mkdirs();
        for (String name : names) {
            // Each file holds its own name as bytes, so no file is empty.
            Files.write(new File(dir, name).toPath(), name.getBytes());
        }
        // Granted before the activity is built, so the permission is already in place at the first
        // lifecycle call.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        main = screen.get();
        // Index 2 is the Files tab, the same order MainActivityTest checks.
        main.tabLayout.getTabAt(2).select();
        // Tab selection and fragment transactions run on the main looper; idling it is what
        // creates the FilesFragment view read on the next line.
        ShadowLooper.idleMainLooper();
        TabLayout types = files().getView().findViewById(R.id.tablayout);
        assertEquals(7, types.getTabCount());
        types.getTabAt(tab).select();
        ShadowLooper.idleMainLooper();
        return shown(rows);
    }

    private FilesFragment files() {
        return (FilesFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FilesFragment).findFirst().get();
    }

    /** The list of the type tab on show, once it holds the given rows. */
    private RecyclerView shown(int rows) {
        // Several type pages can be attached at once, so this takes the first resumed child as the
        // page on show; findFirst().get() throws if none is resumed yet.
        page = (SubFileFragment) files().getChildFragmentManager().getFragments().stream()
                .filter(f -> f.isResumed()).findFirst().get();
        RecyclerView list = page.getView().findViewById(R.id.file_recyclerview);
        // Both counts must match: the adapter may fill later, and rows must also be laid out, or
        // findViewHolderForAdapterPosition returns null. With rows 1, a list still holding 0 or 3
        // items keeps the wait going.
        TestSupport.until(() -> list.getAdapter().getItemCount() == rows && list.getChildCount() == rows);
        return list;
    }

    private static void click(RecyclerView list, int row, int id) {
        // The row must be laid out; a missing view holder makes this throw a NullPointerException.
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String name(RecyclerView list, int row) {
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.file_name)).getText().toString();
    }

    private static void renameTo(RecyclerView list, int row, String name) {
        click(list, row, R.id.file_rename);
        // The latest dialog is the rename dialog that the click has just opened.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        // The positive button applies the new name; the idle that follows lets the list refresh.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void listsByTypeOpensSharesRenamesAndDeletes() throws Exception {
        TestSupport.forgetFileProviderRoots();
        // Type tab 1 is given a PDF, a DOCX and a PNG and must show one row, so only a.pdf passes
        // its filter.
        RecyclerView list = open(1, 1, "a.pdf", "b.docx", "c.png");
        main = screen.recreate().get(); // e.g. a rotation: the PDF tab still lists PDFs only
        // Recreation builds new views, so the list is looked up again; the old reference would
        // point at a detached view.
        list = shown(1);
        assertEquals("a.pdf", name(list, 0));

        // A tap on the row itself, not on one of its buttons, opens the reader with the absolute
        // file path as an extra.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(TBSFileViewActivity.class.getName(), view.getComponent().getClassName());
        assertEquals(new File(dir, "a.pdf").getAbsolutePath(), view.getStringExtra("filePath"));
        // The reader core cannot load here: the screen hands the file to a viewer app and closes.
        TBSFileViewActivity reader = Robolectric.buildActivity(TBSFileViewActivity.class, view).setup().get();
        ShadowLooper.idleMainLooper();
        Intent viewer = shadowOf(reader).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("content://com.valtavio.pdf.fileprovider/xpdf/a.pdf", viewer.getData().toString());
        assertEquals("application/pdf", viewer.getType());
        assertTrue(reader.isFinishing());

        // Sharing goes through a chooser, and the ACTION_SEND intent rides inside it as
        // EXTRA_INTENT with the file's content URI as the stream.
        click(list, 0, R.id.file_share);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("content://com.valtavio.pdf.fileprovider/xpdf/a.pdf",
                send.getParcelableExtra(Intent.EXTRA_STREAM).toString());

        // Only the base name is typed and the extension is kept, so "report" gives report.pdf, and
        // a.pdf must be gone, which shows a move rather than a copy.
        renameTo(list, 0, "report");
        assertEquals("report.pdf", name(list, 0));
        assertTrue(new File(dir, "report.pdf").isFile());
        assertFalse(new File(dir, "a.pdf").exists());

        // The file is gone right after the click and the looper idle, with no further input, and
        // the list drops to zero rows.
        click(list, 0, R.id.file_delete);
        assertFalse(new File(dir, "report.pdf").exists());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void searchAndDeleteAFoundFile() throws Exception {
        // Type tab 0 lists all three files, the text file included.
        RecyclerView list = open(0, 3, "a.pdf", "b.pdf", "notes.txt");
        SearchView search = page.getView().findViewById(R.id.search_view);
        // "A.P" finds a.pdf only if case is ignored; b.pdf and notes.txt don't contain it either
        // way, so one row is left.
        search.setQuery("A.P", false);
        ShadowLooper.idleMainLooper();
        assertEquals(1, list.getAdapter().getItemCount());
        click(list, 0, R.id.file_delete);
        assertFalse(new File(dir, "a.pdf").exists());
        assertEquals(0, list.getAdapter().getItemCount());

        // Clearing the query brings back the files that remain; their order isn't fixed, so the
        // names are compared as a set.
        search.setQuery("", false);
        ShadowLooper.idleMainLooper();
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(Set.of("b.pdf", "notes.txt"), Set.of(name(list, 0), name(list, 1)));
    }
}
