/*
 * Shows a two-column grid of four conversion tools (Word, image, Excel and PPT to PDF) and starts
 * the matching flow when one is tapped. initData builds the adapter once and fills it from
 * loadItems. A tap goes through doPdfChange, which first checks EnvCheckUtil and then opens
 * ChooseFileActivity with a ChangeType. Images go another way: the ISNav picker is set up with a
 * Glide loader, permissions are requested, a single image is picked, and onActivityResult hands
 * its path straight to DocChangingActivity.
 */
package com.valtavio.pdf.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.valtavio.pdf.R;
import com.valtavio.pdf.model.ChangeType;
import com.valtavio.pdf.model.ToolItemModel;
import com.valtavio.pdf.ui.ChooseFileActivity;
import com.valtavio.pdf.ui.DocChangingActivity;
import com.valtavio.pdf.ui.adapter.ToolItemAdapter;
import com.valtavio.pdf.util.EnvCheckUtil;
import com.yuyh.library.imgsel.ISNav;
import com.yuyh.library.imgsel.common.ImageLoader;
import com.yuyh.library.imgsel.config.ISListConfig;
import com.zy.zms.common.mvp.XLazyFragment;
import com.zy.zms.common.xrecyclerview.RecyclerItemCallback;
import com.zy.zms.common.xrecyclerview.XRecyclerView;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * newP returns null, so this fragment has no presenter.
 */
public class OtherToPdfFragment extends XLazyFragment implements View.OnClickListener {

    @BindView(R.id.pdf2other_recyclerview)
    XRecyclerView recyclerView;

    private ToolItemAdapter toolAdapter;
    private int REQUEST_CAMERA_CODE = 1;
    /**
     * The request code onActivityResult matches to recognise the picker's reply.
     */
    private int REQUEST_LIST_CODE = 2;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_pdf2other;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        // The adapter and its click callback are made only on the first initData, so a recreated
        // view reuses the same adapter; the grid and the items are set up every time.
        if (toolAdapter == null) {
            toolAdapter = new ToolItemAdapter(context);
            toolAdapter.setRecItemClick(new RecyclerItemCallback<ToolItemModel, RecyclerView.ViewHolder>() {
                @Override
                public void onItemClick(int position, ToolItemModel model, int tag, RecyclerView.ViewHolder holder) {
                    super.onItemClick(position, model, tag, holder);
                    // Forwards only the position, so doPdfChange depends on the grid order built
                    // in loadItems.
                    doPdfChange(position);
                }
            });
        }
        recyclerView.gridLayoutManager(context, 2).setAdapter(toolAdapter);
        recyclerView.setRefreshEnabled(false);
        loadItems();
    }

    /**
     * Order matters: index 0 is Word, 1 image, 2 Excel and 3 PPT, matching the cases in
     * doPdfChange. Reordering here without updating that switch starts the wrong conversion.
     */
    private void loadItems() {
        List<ToolItemModel> items = new ArrayList<>();
        ToolItemModel item1 = new ToolItemModel();
        item1.title = "Word转PDF";
        item1.rimg = R.mipmap.word_pdf;

        ToolItemModel item2 = new ToolItemModel();
        item2.title = "图片转PDF";
        item2.rimg = R.mipmap.image_pdf;

        ToolItemModel item3 = new ToolItemModel();
        item3.title = "Excel转PDF";
        item3.rimg = R.mipmap.excel_pdf;

        ToolItemModel item4 = new ToolItemModel();
        item4.title = "PPT转PDF";
        item4.rimg = R.mipmap.ppt_pdf;

        items.add(item1);
        items.add(item2);
        items.add(item3);
        items.add(item4);

        toolAdapter.setData(items);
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
    public Object newP() {
        return null;
    }

    public static OtherToPdfFragment newInstance() {
        return new OtherToPdfFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
    }

    private void doPdfChange(int position) {
        // Any state other than OK stops the tap before any screen or picker opens.
        if (EnvCheckUtil.State.OK != EnvCheckUtil.checkCanUse(getActivity(),true)) {
            return;
        }

        Intent changeIntent = new Intent(getContext(), ChooseFileActivity.class);
        switch (position) {
            case 0:
                changeIntent.putExtra("type", ChangeType.Word2Pdf);
                break;
            case 1:
                // Images go through the picker flow and return early, so changeIntent is not
                // started for this position.
                changeIntent.putExtra("type", ChangeType.Img2Pdf);
                initPicSelector();
                return;
            case 2:
                changeIntent.putExtra("type", ChangeType.Excel2Pdf);
                break;
            case 3:
                changeIntent.putExtra("type", ChangeType.Ppt2Pdf);
                break;
            default:
                // Positions outside 0 to 3 start nothing.
                return;
        }
        startActivity(changeIntent);
    }

    private void changeFile(String imagePath) {
        // Sends the single chosen image straight to conversion, with type Img2Pdf and its path as
        // filePath, skipping file choice.
        Intent changeIntent = new Intent(getContext(), DocChangingActivity.class);
        changeIntent.putExtra("type", ChangeType.Img2Pdf);
        changeIntent.putExtra("filePath", imagePath);
        startActivity(changeIntent);
    }

    private void initPicSelector() {
        // The picker is given a Glide-backed loader for thumbnails on every image tap, before it
        // opens.
        ISNav.getInstance().init(new ImageLoader() {
            @Override
            public void displayImage(Context context, String path, ImageView imageView) {
                Glide.with(context).load(path).into(imageView);
            }
        });
        choosePicture();
    }

    private void choosePicture() {
        // The picker opens only on a true result for the camera and storage request; a false
        // result just shows a toast, and the user can tap again after granting access in settings.
        getRxPermissions()
                .request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) {
                        if (!granted) {
                            Toast.makeText(getContext(), "请在设置中允许访问权限", Toast.LENGTH_SHORT).show();
                        } else {
                            openImagePicker();
                        }
                    }
                });
    }

    /**
     * Single select, at most one image, camera button on and no crop; the result comes back to
     * this fragment under REQUEST_LIST_CODE.
     */
    private void openImagePicker() {
        // 自定义配置...
        ISListConfig config = new ISListConfig.Builder()
                .multiSelect(false) // 是否多选
                .rememberSelected(false) // 重启页面是否保留已选项
                .btnBgColor(Color.GRAY) // 按钮背景色
                .btnTextColor(Color.BLUE) // 按钮字体色
                .statusBarColor(Color.parseColor("#3F51B5")) // 状态栏颜色
                .backResId(R.drawable.ic_back) // 返回图标ResId
                .title("图片") // 标题
                .titleColor(Color.WHITE) // 标题颜色
                .titleBgColor(Color.parseColor("#3F51B5")) // 标题栏背景色
                .needCrop(false) // 裁剪功能
                .needCamera(true) // 是否显示相机按钮
                .maxNum(1) // 最大选择图片数量
                .build();

        // 跳转到图片选择器
        ISNav.getInstance().toListActivity(this, config, REQUEST_LIST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's successful reply is handled; cancels and other request codes do
        // nothing here.
        if (requestCode == REQUEST_LIST_CODE && resultCode == Activity.RESULT_OK) {
            // The picker returns paths in the result string list. With maxNum(1) it holds at most
            // one, and only the first is used; an empty list starts nothing.
            Iterator<String> pathIterator = data.getStringArrayListExtra("result").iterator();
            if (pathIterator.hasNext()) {
                changeFile(pathIterator.next());
            }
        }
    }
}
