/*
 * Shows the result of a finished conversion. initData reads the output path from the launching
 * intent, shows the file name and wires the two buttons. Viewing hands the path to
 * TBSFileViewActivity. Sharing first checks the logged-in user's end time, then either sends the
 * user to VipActivity or opens the system share chooser with a Uri for the file. The filePath
 * field is set once in initData and read by both button handlers.
 */
package com.valtavio.pdf.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import butterknife.BindView;

import com.valtavio.pdf.R;
import com.valtavio.pdf.ZApplication;
import com.valtavio.pdf.present.DocChangePresent;
import com.zy.zms.common.view.ZNavBar;

import java.io.File;

public class ChangSuccessActivity extends BaseActivity<DocChangePresent> implements View.OnClickListener {

    @BindView(R.id.navbar) ZNavBar navBar;
    @BindView(R.id.doc_target) TextView doc_target;
    @BindView(R.id.btn_view) Button btn_view;
    @BindView(R.id.btn_share) Button btn_share;

    /**
     * Output file path taken from the intent extra. When the extra is missing it stays null or
     * empty, and in that case no button listeners are attached.
     */
    private String filePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        navBar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        filePath = getIntent().getStringExtra("filePath");
        // Returning here skips the listener setup below, so neither button reacts to taps.
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        File file = new File(filePath);
        doc_target.setText(file.getName());

        // Zip results can only be shared, so the view button is hidden while the share button
        // keeps working.
        if (file.getName().endsWith(".zip")){
            btn_view.setVisibility(View.GONE);
        }
        btn_view.setOnClickListener(this);
        btn_share.setOnClickListener(this);
    }

    @Override
    public DocChangePresent newP() {
        return new DocChangePresent();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_view:
                openFile(filePath);
                break;
            case R.id.btn_share:
                long end_time = ZApplication.getInstance().getProcess().getLoginUser().getEnd_time();
                // end_time is compared with currentTimeMillis in milliseconds. If now is more than
                // one second past it (end_time 5000 and now 6001, for example), the user gets a
                // toast and is sent to VipActivity instead of sharing.
                if (System.currentTimeMillis() - end_time > 1000) {
                    Toast.makeText(context, "您还不是会员，开通会员后使用", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(context, VipActivity.class));
                } else {
                    share(filePath);
                }
                break;
        }
    }

    private void openFile(String filePath) {
        Intent intent = new Intent(this, TBSFileViewActivity.class);
        intent.putExtra("filePath", filePath);
        startActivity(intent);
    }

    private void share(String filePath) {
        //由文件得到uri
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("*/*");//此处可发送多种文件
        // Below Android N a plain file Uri is attached. From N on, the file is exposed through the
        // FileProvider authority as a content Uri, because handing file Uris to other apps fails
        // on those versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            shareIntent.putExtra(Intent.EXTRA_STREAM,Uri.fromFile(new File (filePath)));
        } else {
            Uri contentUri = FileProvider.getUriForFile(this, "com.valtavio.pdf.fileprovider", new File(filePath));
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
        }
        startActivity(Intent.createChooser(shareIntent, "分享"));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_succ;
    }
}
