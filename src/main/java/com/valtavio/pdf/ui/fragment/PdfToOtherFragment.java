/*
 * Shows six PDF conversion tools in a two-column grid and opens the file chooser for the tool that
 * was tapped. loadItems fixes the order of the tiles, and doPdfChange maps a tile position back to
 * a ChangeType with a switch, so both must list the tools in the same order. A tap first goes
 * through an environment check. Only an OK result opens the chooser, which receives the ChangeType
 * under the "type" extra.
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

public class PdfToOtherFragment extends XLazyFragment implements View.OnClickListener {

    @BindView(R.id.pdf2other_recyclerview)
    XRecyclerView recyclerView;
    private ToolItemAdapter toolAdapter;
    @Override
    public void initData(Bundle savedInstanceState) {
        // The adapter and its click callback are created once and kept across later initData
        // calls, while the grid is rebound to that adapter each time.
        if (toolAdapter == null) {
            toolAdapter = new ToolItemAdapter(context);
            toolAdapter.setRecItemClick(new RecyclerItemCallback<ToolItemModel, RecyclerView.ViewHolder>() {
                @Override
                public void onItemClick(int position, ToolItemModel model, int tag, RecyclerView.ViewHolder holder) {
                    super.onItemClick(position, model, tag, holder);
                    doPdfChange(position);
                }
            });
        }
        recyclerView.gridLayoutManager(context, 2).setAdapter(toolAdapter);
        // Refresh is turned off because the list is fixed and built locally.
        recyclerView.setRefreshEnabled(false);

        loadItems();
    }

    /**
     * Builds the six tiles in display order, at indices 0 to 5: Word, image, Excel, PPT, Txt,
     * HTML. setData replaces any earlier list, so loading again does not duplicate tiles.
     */
    private void loadItems() {

        List<ToolItemModel> mlist = new ArrayList<>();
        ToolItemModel pdf2Word = new ToolItemModel();
        pdf2Word.title = "PDF转Word";
        pdf2Word.rimg = R.mipmap.pdf_word;
        ToolItemModel pdf2Img = new ToolItemModel();
        pdf2Img.title = "PDF转图片";
        pdf2Img.rimg = R.mipmap.pdf_image;
        ToolItemModel pdf2Excel = new ToolItemModel();
        pdf2Excel.title = "PDF转Excel";
        pdf2Excel.rimg = R.mipmap.pdf_excel;
        ToolItemModel pdf2Ppt = new ToolItemModel();
        pdf2Ppt.title = "PDF转PPT";
        pdf2Ppt.rimg = R.mipmap.pdf_ppt;


        ToolItemModel pdf2Txt = new ToolItemModel();
        pdf2Txt.title = "PDF转Txt";
        pdf2Txt.rimg = R.mipmap.pdf_txt;
        ToolItemModel pdf2Html = new ToolItemModel();
        pdf2Html.title = "PDF转HTML";
        pdf2Html.rimg = R.mipmap.pdf_html;

        mlist.add(pdf2Word);
        mlist.add(pdf2Img);
        mlist.add(pdf2Excel);
        mlist.add(pdf2Ppt);
        mlist.add(pdf2Txt);
        mlist.add(pdf2Html);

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


    private void doPdfChange(int position) {
        // Any check result other than OK ends the tap here without opening anything.
        if (EnvCheckUtil.State.OK != EnvCheckUtil.checkCanUse(getActivity(), true)) {
            return;
        }
        Intent chooseIntent = new Intent(getContext(), ChooseFileActivity.class);
        // Each case matches a tile index, so position 2 sets Pdf2Excel for the third tile. A
        // position outside 0–5 returns without starting the activity.
        switch (position) {
            case 0:
                chooseIntent.putExtra("type", ChangeType.Pdf2Word);
                break;
            case 1:
                chooseIntent.putExtra("type", ChangeType.Pdf2Img);
                break;
            case 2:
                chooseIntent.putExtra("type", ChangeType.Pdf2Excel);
                break;
            case 3:
                chooseIntent.putExtra("type", ChangeType.Pdf2Ppt);
                break;
            case 4:
                chooseIntent.putExtra("type", ChangeType.Pdf2Txt);
                break;
            case 5:
                chooseIntent.putExtra("type", ChangeType.Pdf2Html);
                break;
            default:
                return;
        }
        startActivity(chooseIntent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_pdf2other;
    }

    public static PdfToOtherFragment newInstance() {
        return new PdfToOtherFragment();
    }

}
