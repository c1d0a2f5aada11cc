package com.valtavio.pdf.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.valtavio.pdf.R;
import com.zy.zms.common.mvp.XLazyFragment;

import java.io.File;

/**
 * Shows one local image file in a single ImageView.
 */
public class RvImgFragment extends XLazyFragment implements View.OnClickListener {
    @BindView(R.id.rv_img)
    ImageView rv_img;
    private String picPath;
    public RvImgFragment(){
    }

    /**
     * The path is kept in the arguments too, so a fragment the system recreates shows it again,
     * and is read when the view is initialised. It must not be null, because new File(null)
     * throws NullPointerException.
     */
    public RvImgFragment(String picPath){
        this.picPath=picPath;
        Bundle args=new Bundle();
        args.putString("picPath",picPath);
        setArguments(args);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        picPath=getArguments().getString("picPath");
        rv_img.setImageURI(Uri.fromFile(new File(picPath)));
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

    @Override
    public int getLayoutId() {
        return R.layout.fragment_rimg;
    }

    public static RvImgFragment newInstance(String picPath) {
        return new RvImgFragment(picPath);
    }

}
