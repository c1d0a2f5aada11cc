/*
 * Lets the user build a list of PDF files in a three-column grid and reorder them by dragging. The
 * list always ends with a placeholder entry; tapping it opens ChooseFileActivity. The chosen
 * file's path comes back in onActivityResult, where a new entry is inserted just before the
 * placeholder. An ItemTouchHelper callback swaps entries in the adapter's data on drag and refuses
 * any move that would land on the last slot, which keeps the placeholder at the end. Drag progress
 * is tracked in shared fields that are reset when a drag starts.
 */
package com.valtavio.pdf.ui;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.valtavio.pdf.R;
import com.valtavio.pdf.model.CLocalFile;
import com.valtavio.pdf.model.ChangeType;
import com.valtavio.pdf.ui.adapter.PdfMergeItemAdapter;
import com.zy.zms.common.view.ZNavBar;
import com.zy.zms.common.xrecyclerview.RecyclerItemCallback;
import com.zy.zms.common.xrecyclerview.XRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MergePdfActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.navbar)
    ZNavBar navBar;
    @BindView(R.id.pdfmerge_recyclerview)
    XRecyclerView recyclerView;

    private PdfMergeItemAdapter adapter;

    private ItemTouchHelper itemTouchHelper;

    /**
     * Sent both as the request code and as an extra; onActivityResult only accepts results
     * carrying this code.
     */
    private static final int REQ_CHOOSE_PDF=1;

    List<CLocalFile> models= new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        navBar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MergePdfActivity.this.finish();
            }
        });

        if(adapter==null) {
            adapter = new PdfMergeItemAdapter(context);
            adapter.setRecItemClick(new RecyclerItemCallback<CLocalFile, RecyclerView.ViewHolder>() {
                @Override
                public void onItemClick(int position, CLocalFile model, int tag, RecyclerView.ViewHolder holder) {
                    super.onItemClick(position, model, tag, holder);
                    // the last item is the "add" placeholder
                    if(position==adapter.getDataSource().size()-1){
                        addPdfFile();
                    }
                }
            });
        }
        // Three-column grid with pull-to-refresh turned off.
        recyclerView.gridLayoutManager(context,3)
                .setAdapter(adapter);
        recyclerView.setRefreshEnabled(false);
        // Seeding the placeholder first means the list is never empty. Its last index is always
        // the add slot that the click and drag code test for.
        initItems();
        initItemTouchHelper();
    }


    private void addPdfFile(){
        Intent it=new Intent(this,ChooseFileActivity.class);
        it.putExtra("type", ChangeType.PdfAdd);
        it.putExtra("requestCode",REQ_CHOOSE_PDF);
        startActivityForResult(it,REQ_CHOOSE_PDF);
    }

    private void initItems(){
        CLocalFile item = new CLocalFile();
        // Marks the placeholder entry; it carries no file fields.
        item.id="-1";
        models.add(item);
        adapter.setData(models);
    }

    @Override
    public void onClick(View v) {
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode==REQ_CHOOSE_PDF && resultCode==RESULT_OK){
            String filePath=data.getStringExtra("filePath");
            File file=new File(filePath);
            // A returned path whose file does not exist is ignored.
            if(file.exists()){
                CLocalFile localFile=new CLocalFile();
                localFile.name = file.getName();
                localFile.size = file.length();
                localFile.path = file.getAbsolutePath();
                localFile.ctime = file.lastModified();
                // Inserting at size-1 keeps the placeholder last: [P] becomes [A, P], then [A, B,
                // P].
                models.add(models.size()-1,localFile);
                adapter.setData(models);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /*推拽*/
    private int currentPagePosition=-1;
    /**
     * Holds the last from/to pair applied by onMove. It is reset to -1 when a drag starts, so the
     * first move is always applied.
     */
    private int currentPageNewPosition=-1;
    private boolean newOrder=false;
    /**
     * Returned by isLongPressDragEnabled and rewritten in getMovementFlags for each queried
     * holder.
     */
    boolean currentPositionLongPressEnabled=true;

    long lastTime=0;

    boolean startDrag=false;

    private void initItemTouchHelper() {
        lastTime=System.currentTimeMillis();
        itemTouchHelper=new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public boolean isLongPressDragEnabled() {
                return currentPositionLongPressEnabled;
            }

            @Override
            public boolean isItemViewSwipeEnabled() {
                return true;
            }


            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                int pos = viewHolder.getAbsoluteAdapterPosition();
                currentPositionLongPressEnabled=true;
                // A query for the placeholder sets the flag false, so isLongPressDragEnabled then
                // reports long-press drag as off.
                if(pos==models.size()-1){
                    currentPositionLongPressEnabled=false;
                }
                // swipeFlags stays 0, so no item can be swiped, even though isItemViewSwipeEnabled
                // returns true and onSwiped is empty.
                int dragFlags=0, swipeFlags=0;
                // A grid can drag in all four directions; any other layout manager allows only up
                // and down.
                if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN
                            | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;

                } else {
                    dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                }
                Log.w("ItemTouchHelper", "{getMovementFlags}dragFlags=" + dragFlags + ";swipeFlags=" + swipeFlags );
                return makeMovementFlags(dragFlags, swipeFlags);
            }


            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                startDrag=false;
                int from = viewHolder.getAbsoluteAdapterPosition();
                int to = target.getAbsoluteAdapterPosition();
                // Nothing is dropped on the trailing placeholder, so it stays last.
                if (to == adapter.getDataSource().size() - 1) {
                    return false;
                }
                // A pair equal to the last one applied skips the swap but still returns true.
                if(currentPagePosition!=from || currentPageNewPosition!=to) {
                    currentPagePosition=from;
                    currentPageNewPosition=to;
                    // Adjacent swaps slide the dragged item to its target and shift the others one
                    // step. Moving from 0 to 2 in [A,B,C,D,P] gives [B,A,C,D,P], then [B,C,A,D,P],
                    // matching notifyItemMoved(0,2).
                    if (from < to) {
                        for (int i = from; i < to; ++i) {
                            Collections.swap(adapter.getDataSource(), i, i + 1);
                        }
                    } else {
                        for (int i = from; i > to; --i) {
                            Collections.swap(adapter.getDataSource(), i, i - 1);
                        }
                    }
                    adapter.notifyItemMoved(from,to);
                }
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }


            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                    // When a drag starts, the item shows as pressed and the tracked pair is
                    // cleared to -1.
                    viewHolder.itemView.setPressed(true);
                    startDrag=true;
                    currentPagePosition=-1;
                    currentPageNewPosition=-1;
                }
                super.onSelectedChanged(viewHolder, actionState);
            }


            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                viewHolder.itemView.setPressed(false);
                // The final adapter position is compared with the from index of the last applied
                // move; newOrder is set when they differ.
                currentPageNewPosition=viewHolder.getAbsoluteAdapterPosition();
                if(currentPagePosition!=currentPageNewPosition){
                    newOrder=true;
                }
            }


        });

        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private final int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.left = space;
        }
    }


    @Override
    public Object newP() {
        return null;
    }

    @Override
    public int getLayoutId() {
        // The layout must hold the navbar and pdfmerge_recyclerview ids, which
        // MergePdfActivity_ViewBinding requires.
        return R.layout.activity_merge_pdf;
    }


}
