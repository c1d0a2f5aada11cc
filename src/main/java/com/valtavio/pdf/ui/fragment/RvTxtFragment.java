package com.valtavio.pdf.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;

import com.valtavio.pdf.R;
import com.zy.zms.common.mvp.XLazyFragment;

/**
 * Shows a block of text in an editable field.
 */
public class RvTxtFragment extends XLazyFragment implements View.OnClickListener {
    @BindView(R.id.rv_content)
    EditText rv_content;
    private String content;
    public RvTxtFragment(){
    }

    /**
     * The text is kept in this field and in the arguments, so a fragment the system recreates
     * shows it again, and is shown only when initData runs. A null value displays as empty text.
     */
    public RvTxtFragment(String content){
        this.content=content;
        Bundle args=new Bundle();
        args.putString("content",content);
        setArguments(args);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        content=getArguments().getString("content");
        rv_content.setText(content);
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
        return R.layout.fragment_rtxt;
    }

    public static RvTxtFragment newInstance(String content) {
        return new RvTxtFragment(content);
    }

}
