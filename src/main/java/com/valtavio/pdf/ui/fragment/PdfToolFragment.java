/*
 * Shows a grid of general PDF tools inside the PDF home screen, reusing the layout and list ID of
 * the conversion grid. loadItems builds the tiles, and a tap goes to openTool. openTool checks the
 * environment and then opens the file chooser with a ChangeType in the "type" extra.
 */
package com.valtavio.pdf.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.valtavio.pdf.R;
import com.valtavio.pdf.model.ChangeType;
import com.valtavio.pdf.model.ToolItemModel;
import com.valtavio.pdf.ui.ChooseFileActivity;
import com.valtavio.pdf.ui.adapter.ToolItemAdapter;
import com.valtavio.pdf.util.EnvCheckUtil;
import com.zy.zms.common.mvp.XLazyFragment;
import com.zy.zms.common.xrecyclerview.RecyclerItemCallback;
import com.zy.zms.common.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class PdfToolFragment extends XLazyFragment implements View.OnClickListener {

    @BindView(R.id.pdf2other_recyclerview)
    XRecyclerView recyclerView;
    private ToolItemAdapter toolAdapter;
    @Override
    public void initData(Bundle savedInstanceState) {
        // The adapter is created once, and later initData calls rebind the grid to the same
        // adapter.
        if (toolAdapter == null) {
            toolAdapter = new ToolItemAdapter(context);
            toolAdapter.setRecItemClick(new RecyclerItemCallback<ToolItemModel, RecyclerView.ViewHolder>() {
                @Override
                public void onItemClick(int position, ToolItemModel model, int tag, RecyclerView.ViewHolder holder) {
                    super.onItemClick(position, model, tag, holder);
                    openTool(position);
                }
            });
        }
        recyclerView.gridLayoutManager(context, 2).setAdapter(toolAdapter);
        recyclerView.setRefreshEnabled(false);
        loadItems();
    }

    /**
     * Only the reading tile and the compression tile are added to the list, at positions 0 and 1,
     * and openTool relies on that order.
     */
    private void loadItems() {
        List<ToolItemModel> mlist = new ArrayList<>();
        ToolItemModel pdf_view = new ToolItemModel();
        pdf_view.title = "PDF阅读";
        pdf_view.rimg = R.mipmap.pdf_view;
        ToolItemModel pdf_merge = new ToolItemModel();
        pdf_merge.title = "PDF合并";
        pdf_merge.rimg = R.mipmap.pdf_merge;
        ToolItemModel pdf_zip = new ToolItemModel();
        pdf_zip.title = "PDF压缩";
        pdf_zip.rimg = R.mipmap.pdf_zip;

        mlist.add(pdf_view);
        mlist.add(pdf_zip);

        toolAdapter.setData(mlist);
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onStartLazy() {
        super.onStartLazy();
    }

    @Override
    protected void onStopLazy() {
        super.onStopLazy();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public Object newP() {
        return null;
    }


    private void openTool(int position) {
        // Any check result other than OK ends the tap here.
        if (EnvCheckUtil.State.OK != EnvCheckUtil.checkCanUse(getActivity(), true)) {
            return;
        }
        // Position 0 opens the chooser for reading and position 1 opens it for compression, while
        // any other position does nothing.
        if(position==0){
            Intent chooseIntent = new Intent(getContext(), ChooseFileActivity.class);
            chooseIntent.putExtra("type", ChangeType.PdfView);
            startActivity(chooseIntent);
        }else if(position==1){
            Intent chooseIntent = new Intent(getContext(), ChooseFileActivity.class);
            chooseIntent.putExtra("type", ChangeType.PdfZip);
            startActivity(chooseIntent);

        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_pdf2other;
    }

    public static PdfToolFragment newInstance() {
        return new PdfToolFragment();
    }

}
