/*
 * Shows one local file full screen; viewFile starts the activity with the path as an intent extra.
 * initData titles the nav bar, closes the screen when the path is empty or not a regular file, and
 * otherwise waits for the main looper to be idle before building the TbsReaderView. onCreateDelay
 * adds the reader to the root frame and calls displayFile. displayFile renders the file in place
 * when the reader accepts its extension, or else hands it to another app. onDestroy stops the
 * reader only if it was created.
 */
package com.valtavio.pdf.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.FileProvider;

import com.valtavio.pdf.R;
import com.valtavio.pdf.util.FileUtil;
import com.tencent.smtt.sdk.TbsReaderView;
import com.zy.zms.common.view.ZNavBar;

import java.io.File;

/**
 * 腾讯文档本地预览器
 */
public class TBSFileViewActivity extends BaseActivity implements TbsReaderView.ReaderCallback {

    private static final String TAG = "TBSFileViewActivity";

    public static final String FILE_PATH = "filePath";

    private TbsReaderView mTbsReaderView;

    private FrameLayout rootViewParent;

    private ViewGroup errorHandleLayout;

    public static void viewFile(Context context, String filePath) {
        Intent intent = new Intent(context, TBSFileViewActivity.class);
        intent.putExtra(FILE_PATH, filePath);
        context.startActivity(intent);
    }

    /**
     * Returns the last path segment up to its first dot: "/a/b/report.final.pdf" gives "report",
     * "/a/notes" gives "notes", and null gives an empty string.
     */
    public static String getFileName(String filePath) {
        if (filePath == null) {
            return "";
        }
        int pos = filePath.lastIndexOf("/") + 1;
        if (pos == -1) {
            return filePath;
        }
        int extPos = filePath.indexOf(".", pos);
        if (extPos == -1) {
            return filePath.substring(pos);
        }
        return filePath.substring(pos, extPos);
    }

    private String filePath;

    private String handleIntent() {
        if (getIntent() != null) {
            return getIntent().getStringExtra(FILE_PATH);
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    /**
     * 3-展示文件
     */
    private void displayFile(String filePath) {
        Bundle bundle = new Bundle();
        bundle.putString("filePath", filePath);
        // The reader gets the file path plus the external storage root as its temp directory.
        bundle.putString("tempPath", Environment.getExternalStorageDirectory().getPath());
        if (mTbsReaderView.preOpen(parseFormat(filePath), false)) {
            mTbsReaderView.openFile(bundle);
            mTbsReaderView.setVisibility(View.VISIBLE);
            errorHandleLayout.setVisibility(View.GONE);
        } else {
            // When preOpen refuses the extension, an existing file is offered to other apps
            // through ACTION_VIEW. From Android N on it is passed as a FileProvider content URI
            // with read permission instead of a file URI, and the error layout is shown either
            // way.
            File f=new File(filePath);
            if (f.exists()) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                String type = FileUtil.getMIMEType(f);
                i.setDataAndType(Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? Uri.fromFile(f)
                        : FileProvider.getUriForFile(this, "com.valtavio.pdf.fileprovider", f), type);
                startActivity(i);
                finish();
            }
            mTbsReaderView.setVisibility(View.GONE);
            errorHandleLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 2-2.解析格式
     */
    private String parseFormat(String filePath) {
        // Returns the text after the last dot, so "a.b.docx" gives "docx". With no dot,
        // lastIndexOf returns -1, the start becomes 0, and the whole path is returned.
        return filePath.substring(filePath.lastIndexOf(".") + 1);
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The reader is created only in the idle callback, so it is still null if the activity
        // closes before then.
        if (mTbsReaderView != null) {
            mTbsReaderView.onStop();
        }
    }

    @Override
    public void onCallBackAction(Integer integer, Object o, Object o1) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_tbs_file_view_layout;
    }

    @Override
    public Object newP() {
        return null;
    }


    @Override
    public void initData(Bundle savedInstanceState) {
        rootViewParent = findViewById(R.id.fl_rootview);
        errorHandleLayout = findViewById(R.id.ll_error_handle);

        // 处理文件路径
        filePath = handleIntent();

        ZNavBar navBar = findViewById(R.id.navbar);
        if (filePath != null) {
            File file = new File(filePath);
            navBar.setTitle(file.getName());
        }
        navBar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Checked after the nav bar is set up, so the back button is wired even when the activity
        // ends here before any reader is built.
        if (TextUtils.isEmpty(filePath) || !new File(filePath).isFile()) {
            finish();
            return;
        }

        /**
         * 1-1.TbsReaderView,控件初始化
         */
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                onCreateDelay(savedInstanceState);
                // Returning false removes the idle handler, so the reader is created only once.
                return false;
            }
        });
    }

    /**
     * Relies on rootViewParent and filePath, which initData must set first.
     */
    protected void onCreateDelay(Bundle savedInstanceState) {
        mTbsReaderView = new TbsReaderView(this, this);
        ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mTbsReaderView.setLayoutParams(layoutParams);
        rootViewParent.addView(mTbsReaderView);
        /**
         * 展示文件
         */
        displayFile(filePath);
    }


}
