/*
 * Tests the merge screen's tile list. The last tile is always the add tile; tapping it starts
 * ChooseFileActivity for a result with type PdfAdd. The test builds that chooser, taps the row
 * with the wanted name and hands the chooser's result back through the same intent. Chosen files
 * go in before the add tile in the order they were picked. drag() then sends a real long press
 * followed by moves to the right, to check that tiles swap places and that the add tile stays
 * last.
 */
package com.valtavio.pdf.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valtavio.pdf.R;
import com.valtavio.pdf.TestSupport;
import com.valtavio.pdf.model.ChangeType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/** The merge list. */
@RunWith(RobolectricTestRunner.class)
public class MergePdfActivityTest {

    private static String tile(RecyclerView list, int i) {
        return ((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.merge_name)).getText().toString();
    }

    /** Long-presses tile i and drags it right by one tile and a third. */
    private static void drag(RecyclerView list, int i) {
        // getChildAt counts laid out children, which match adapter positions only while the list
        // is not scrolled.
        View from = list.getChildAt(i);
        float x = from.getLeft() + from.getWidth() / 2f;
        float y = from.getTop() + from.getHeight() / 2f;
        // All events of one gesture share this down time, as MotionEvent expects.
        long down = SystemClock.uptimeMillis();
        touch(list, MotionEvent.ACTION_DOWN, x, y, down);
        // Holding the pointer down for one looper second passes the long-press timeout, so the
        // move that follows drags instead of scrolling.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Four steps of a third of a tile each: with a tile 300 px wide the pointer goes 100, 200,
        // 300 and 400 px right of the centre, crossing the next tile.
        for (int k = 1; k <= 4; k++) {
            touch(list, MotionEvent.ACTION_MOVE, x + k * from.getWidth() / 3f, y, down);
        }
        // The finger lifts where the last move ended, and the idle that follows lets any settle
        // animation finish.
        touch(list, MotionEvent.ACTION_UP, x + 4 * from.getWidth() / 3f, y, down);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static void touch(View v, int action, float x, float y, long down) {
        // Meta state 0 means no modifier keys; the looper is drained after each event so the
        // handlers run in order.
        v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void addsChosenPdfsAndReordersByDragging() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Download/Xpdf");
        dir.mkdirs();
        Files.write(new File(dir, "one.pdf").toPath(), new byte[]{1});
        Files.write(new File(dir, "two.pdf").toPath(), new byte[]{2});
        MergePdfActivity merge = Robolectric.buildActivity(MergePdfActivity.class).setup().get();
        RecyclerView list = merge.findViewById(R.id.pdfmerge_recyclerview);
        assertEquals("添加PDF", tile(list, 0));

        for (String name : new String[]{"one.pdf", "two.pdf"}) {
            // The last item is the add tile, whatever number of files is already listed.
            list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView.performClick();
            // Kept so the result can be delivered against the same intent, matching the request.
            Intent choose = shadowOf(merge).getNextStartedActivityForResult().intent;
            assertEquals(ChangeType.PdfAdd, choose.getSerializableExtra("type"));
            ChooseFileActivity chooser = Robolectric.buildActivity(ChooseFileActivity.class, choose).setup().get();
            RecyclerView files = chooser.findViewById(R.id.lfile_recyclerview);
            // The chooser lists both PDFs; rows appear only once its file scan has finished and
            // the rows are laid out.
            TestSupport.until(() -> files.getChildCount() == 2);
            // The order of the rows isn't fixed, so the wanted row is found by the name it shows.
            for (int i = 0; i < 2; i++) {
                View row = files.getChildAt(i);
                if (((TextView) row.findViewById(R.id.file_name)).getText().toString().equals(name)) {
                    row.performClick();
                }
            }
            // Tapping a file ends the chooser with RESULT_OK and the chosen file in its result
            // intent.
            assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
            shadowOf(merge).receiveResult(choose, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
            ShadowLooper.idleMainLooper();
        }
        assertEquals("one.pdf", tile(list, 0));
        assertEquals("two.pdf", tile(list, 1));
        assertEquals("添加PDF", tile(list, 2));

        // Dragging one.pdf right by more than a tile drops it past two.pdf, so the two swap.
        drag(list, 0);
        assertEquals("two.pdf", tile(list, 0));
        assertEquals("one.pdf", tile(list, 1));
        // one.pdf, now at 1, is dragged onto the add tile and does not move: the add tile can't be
        // displaced from the end.
        drag(list, 1);
        assertEquals("one.pdf", tile(list, 1));
        assertEquals("添加PDF", tile(list, 2));
    }
}
