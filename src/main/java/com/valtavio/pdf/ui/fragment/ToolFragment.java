/*
 * Shows five tool tiles and sends each tap to text recognition, photo translation or one of three
 * other screens. Tile taps and translation choices go through preBDcheck first, which needs a
 * passing environment check and remaining quota. Tile one and both popup choices open
 * CameraActivity for a result and have it write the photo to FileUtil's save file.
 * onActivityResult picks a branch by request code, shows progressDialog, and sends that file
 * either to RecognizeService or to an OcrClient translation. curTransType must be set before the
 * camera starts, because the translation reads it rather than the request code. A successful
 * result goes to showResultAv, which records one use and opens TxtResultActivity.
 */
package com.valtavio.pdf.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;

import com.baidu.ocr.ui.camera.CameraActivity;
import com.baidu.translate.ocr.OcrCallback;
import com.baidu.translate.ocr.OcrClient;
import com.baidu.translate.ocr.OcrClientFactory;
import com.baidu.translate.ocr.entity.OcrContent;
import com.baidu.translate.ocr.entity.OcrResult;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.valtavio.pdf.R;
import com.valtavio.pdf.ZApplication;
import com.valtavio.pdf.model.BaiduOCRModel;
import com.valtavio.pdf.model.UserModel;
import com.valtavio.pdf.present.CommonPresent;
import com.valtavio.pdf.ui.AsrActivity;
import com.valtavio.pdf.ui.TransAsrActivity;
import com.valtavio.pdf.ui.TxtResultActivity;
import com.valtavio.pdf.ui.WifiShareActivity;
import com.valtavio.pdf.ui.view.ProgressDialogUtil;
import com.valtavio.pdf.util.EnvCheckUtil;
import com.valtavio.pdf.util.FileUtil;
import com.valtavio.pdf.util.RecognizeService;
import com.zy.zms.common.mvp.XLazyFragment;
import com.zy.zms.common.utils.DisplayUtils;

import java.io.File;
import java.util.Iterator;
import java.util.List;

/**
 * Listens for clicks on both the tiles and the popup's entries, and listens for the popup's
 * dismissal so it can undo the dimming.
 */
public class ToolFragment extends XLazyFragment implements View.OnClickListener, PopupWindow.OnDismissListener {
    private static final String TAG = ToolFragment.class.getSimpleName();
    private AlertDialog.Builder alertDialog;
    /**
     * Request code for a camera capture that feeds general OCR. It differs from 1001 and 1002, so
     * onActivityResult can tell the flows apart.
     */
    private static final int REQUEST_CODE_GENERAL_BASIC = 106;
    private Dialog progressDialog;
    @BindView(R.id.tool_1)
    RelativeLayout tool_1;
    @BindView(R.id.tool_2)
    RelativeLayout tool_2;
    @BindView(R.id.tool_3)
    RelativeLayout tool_3;
    @BindView(R.id.tool_4)
    RelativeLayout tool_4;
    @BindView(R.id.tool_5)
    RelativeLayout tool_5;

    private int REQUEST_CAMERA_CODE=1;
    private int REQUEST_LIST_CODE=2;
    private static final String SECRET_KEY = "YOUR_SECRET_KEY";

    private static final String APP_ID = "YOUR_APP_ID";
    /**
     * These two codes serve both as camera request codes and as the values of curTransType.
     */
    private static final int REQUEST_CODE_TRANSFER_EN2CN = 1001;
    private static final int REQUEST_CODE_TRANSFER_CN2EN = 1002;
    /**
     * Written in onClick just before the camera opens and read later in onClickStartOcrAsync to
     * choose the language pair. It defaults to English to Chinese.
     */
    private int curTransType = REQUEST_CODE_TRANSFER_EN2CN;

    @Override
    public void initData(Bundle savedInstanceState) {
        tool_1.setOnClickListener(this);
        tool_2.setOnClickListener(this);
        tool_3.setOnClickListener(this);
        tool_4.setOnClickListener(this);
        tool_5.setOnClickListener(this);
      alertDialog=new AlertDialog.Builder(getContext());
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
    public int getLayoutId() {
        return R.layout.fragment_tool;
    }

    @Override
    public Object newP() {
        return null;
    }

    public static ToolFragment newInstance(){
        return new ToolFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onClick(View view) {
       // One switch serves the tiles and the popup's three entries, because setOnPopupViewClick
       // registers this fragment as the popup's listener too.
       switch (view.getId()){
           case R.id.tool_1:
               if( preBDcheck()){

                   startBaiduAI();
               }
               break;
           case R.id.tool_2:
               if( preBDcheck()){
                   openPopupWindow();

               }

               break;
           case R.id.tool_3:
               if( preBDcheck()){
                   startActivity(new Intent(getContext(), AsrActivity.class));
               }

               break;
           case R.id.tool_4:
               if( preBDcheck()){
                   startActivity(new Intent(getContext(), TransAsrActivity.class));
               }
               break;
           case R.id.tool_5:
               if( preBDcheck()){
                   startActivity(new Intent(getContext(), WifiShareActivity.class));
               }
               break;
           // curTransType is set before the camera opens so that the later translation uses the
           // matching direction. The popup closes only when the check passes.
           case R.id.tv_pick_phone:
               if( preBDcheck()){
                   curTransType = REQUEST_CODE_TRANSFER_EN2CN;
                   startBaiduPicTransfer( REQUEST_CODE_TRANSFER_EN2CN);
                   popupWindow.dismiss();
               }

               break;
           case R.id.tv_pick_zone:
               if( preBDcheck()){
                   curTransType = REQUEST_CODE_TRANSFER_CN2EN;
                   startBaiduPicTransfer( REQUEST_CODE_TRANSFER_CN2EN);
                   popupWindow.dismiss();
               }

               break;
           // Closing the popup also triggers onDismiss, which brings the window back to full
           // opacity.
           case R.id.tv_cancel:
               popupWindow.dismiss();

               break;

       }
    }

    /**
     * Returns true only if the environment check gives OK and the quota bd_count minus
     * used_bd_count is above zero. For example, 10 allowed and 10 used gives 0, so a toast appears
     * and it returns false. A failed environment check returns false with no toast from here.
     */
    private boolean preBDcheck() {
        EnvCheckUtil.State res=EnvCheckUtil.checkCanUseBD(getActivity());
        if (res != EnvCheckUtil.State.OK) {
            return  false;
        }
        UserModel.User loginUser= ZApplication.getInstance().getProcess().getLoginUser();
        if((loginUser.getBd_count()- loginUser.getUsed_bd_count())>0){
            return true;
        }else{

            Toast.makeText(context,"使用已达上限，请充值后继续使用",Toast.LENGTH_SHORT).show();
            return false;
        }

    }

    private PopupWindow popupWindow;
    /**
     * Does nothing if the popup is already showing, so repeated taps don't stack popups. Otherwise
     * it builds a new window each time.
     */
    private void openPopupWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.view_popupwindow, null);
        popupWindow = new PopupWindow(contentView,
                WindowManager.LayoutParams.MATCH_PARENT,  WindowManager.LayoutParams.WRAP_CONTENT);
        // With a background drawable set and the popup focusable and outside-touchable, a tap
        // outside it or the back key closes it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.PopupWindow);
        // The popup is anchored to the bottom of the activity's decor view and raised 12dp.
        popupWindow.showAtLocation(getActivity().getWindow().getDecorView(),
                Gravity.BOTTOM, 0, DisplayUtils.dp2px(12));
        // Every way of dismissing the popup goes through onDismiss, so the dimming set below is
        // always undone.
        popupWindow.setOnDismissListener(this);

        setOnPopupViewClick(contentView);
        setBackgroundAlpha(0.5f); //设置屏幕透明度
    }

    private void setOnPopupViewClick(View contentView) {
        TextView tvPickPhone = contentView.findViewById(R.id.tv_pick_phone);
        TextView tvPickZone = contentView.findViewById(R.id.tv_pick_zone);
        TextView tvCancel = contentView.findViewById(R.id.tv_cancel);
        tvPickPhone.setOnClickListener(this);
        tvPickZone.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    /**
     * Changes the alpha of the whole host activity window: 0.5 dims it while the popup is open and
     * 1.0 restores it.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getActivity().getWindow().setAttributes(lp);
    }

    @Override
    public void onDismiss() {
        setBackgroundAlpha(1.0f);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Routes by request code. A result other than RESULT_OK, such as a cancelled capture, does
        // nothing.
        if (requestCode == REQUEST_CODE_GENERAL_BASIC && resultCode == Activity.RESULT_OK) {
            // Stored in a field so the asynchronous callbacks below can close it.
            progressDialog= ProgressDialogUtil.showDialogForLoading(getContext(), "正在识别...");
            // Reads the same save-file path that startBaiduAI passed to the camera as
            // outputFilePath.
            RecognizeService.recGeneralBasic(getActivity(),
                    FileUtil.getSaveFile(getContext().getApplicationContext()).getAbsolutePath(),
                    new RecognizeService.ServiceListener() {
                        @Override
                        public void onResult(String result) {
                            // Dismissed before parsing, so the dialog closes even if parsing
                            // fails. A JSON syntax error is logged and shown as a toast, and no
                            // result screen opens.
                            progressDialog.dismiss();
                            try {
                                StringBuffer stringBuffer=new StringBuffer();
                                BaiduOCRModel res=new Gson().fromJson(result, BaiduOCRModel.class);
                                // Each words_result entry is added with a trailing newline. For
                                // example, entries "A" and "B" give "A\nB\n".
                                for (BaiduOCRModel.WordsResultBean words : res.getWords_result()) {
                                    stringBuffer.append(words.getWords());
                                    stringBuffer.append("\n");
                                }

                                showResultAv(stringBuffer.toString(),FileUtil.getSaveFile(getContext().getApplicationContext()).getAbsolutePath());
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                                Toast.makeText(getContext(), "识别失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }else if (requestCode == REQUEST_CODE_TRANSFER_EN2CN && resultCode == Activity.RESULT_OK) {
            progressDialog= ProgressDialogUtil.showDialogForLoading(getContext(), "正在识别...");
            onClickStartOcrAsync(FileUtil.getSaveFile(getContext().getApplicationContext()).getAbsolutePath());

        }else if (requestCode == REQUEST_CODE_TRANSFER_CN2EN && resultCode == Activity.RESULT_OK) {
            progressDialog= ProgressDialogUtil.showDialogForLoading(getContext(), "正在识别...");
            onClickStartOcrAsync(FileUtil.getSaveFile(getContext().getApplicationContext()).getAbsolutePath());
        }

    }
    /**
     * Records one use for the logged-in user through CommonPresent.useBD, then opens
     * TxtResultActivity with the text and the photo path as extras. Only the success paths call
     * this, so a failed recognition uses no quota.
     */
    private void showResultAv( String content,String picPath) {
        CommonPresent present=new CommonPresent();
        present.useBD(ZApplication.getInstance().getProcess().getLoginUser());
        Intent intent=new Intent(getContext(), TxtResultActivity.class);
        intent.putExtra("content", content);
        intent.putExtra("picPath", picPath);
        startActivity(intent);
    }

    /**
     * Posts to the UI thread so background callbacks can call it. Because the builder is shared,
     * each call replaces the title and message of the one before.
     */
    private void alertText(final String title, final String message) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                alertDialog.setTitle(title)
                        .setMessage(message)
                        .setPositiveButton("确定", null)
                        .show();
            }
        });
    }
    /**
     * If no token is held yet, shows a toast and starts token initialisation. It then returns the
     * flag as read after that call, and when it is false the caller stops and the user has to tap
     * again.
     */
    private boolean checkTokenStatus() {
        if (!ZApplication.getInstance().getProcess().hasGotToken) {
            Toast.makeText(getContext(), "请稍后重试", Toast.LENGTH_LONG).show();
            ZApplication.getInstance().getProcess().initAccessTokenWithAkSk();
        }
        return ZApplication.getInstance().getProcess().hasGotToken;
    }
    /**
     * 客户端触发百度ai
     */
    private void startBaiduAI(){
        // The token check comes before the camera opens. The same outputFilePath is read back in
        // the REQUEST_CODE_GENERAL_BASIC branch of onActivityResult.
        if (!checkTokenStatus()) {
            return;
        }
        Intent intent = new Intent(getContext(),CameraActivity.class);
        intent.putExtra("outputFilePath",
                FileUtil.getSaveFile(getContext().getApplicationContext()).getAbsolutePath());
        intent.putExtra("contentType",
                "general");
      startActivityForResult(intent, REQUEST_CODE_GENERAL_BASIC);


        }
    /**
     * 客户端触发百度图片翻译
     */
    private void startBaiduPicTransfer(int type){
        Intent intent = new Intent(getContext(),CameraActivity.class);
        intent.putExtra("outputFilePath",
                FileUtil.getSaveFile(getContext().getApplicationContext()).getAbsolutePath());
        intent.putExtra("contentType",
                "general");
        startActivityForResult(intent, type);
    }


    /**
     * Builds a new OcrClient on each call, decodes the captured photo into a Bitmap, picks the
     * language pair and sends the request. The callback closes progressDialog on both success and
     * failure.
     */
    private void onClickStartOcrAsync(String path) {
        final OcrClient client = OcrClientFactory.create(getContext(), APP_ID, SECRET_KEY);
        File file = new File(path);
        // Creates the parent directory of the save file if it is missing, before the file is
        // decoded.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        String from="en";
        String to="zh";
        // Starts from English to Chinese, so any value of curTransType other than the two codes
        // keeps that direction.
        switch (curTransType){
            case REQUEST_CODE_TRANSFER_CN2EN:
                from="zh";
                to="en";
                break;
            case REQUEST_CODE_TRANSFER_EN2CN:
                from="en";
                to="zh";
                break;
        }
        client.getOcrResult(from, to, bitmap, new OcrCallback() {
            @Override
            public void onOcrResult(OcrResult result) {
                // Logs the whole result through toResultString, which also handles null.
                Log.e(TAG, toResultString(result));
                // A failed recognition is not charged: the dialog closes with a toast.
                if (result == null || result.getError() != 0) {
                    progressDialog.dismiss();
                    Toast.makeText(getContext(), "识别失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The text is the translation, then a separator line, then the source text. For
                // example, sumDst "X" and sumSrc "Y" give "X", the separator, a newline, then "Y";
                // there is no newline before the separator unless sumDst ends with one.
                showResultAv(result.getSumDst()+"————————以下为原文————————\n"+result.getSumSrc(),FileUtil.getSaveFile(getContext().getApplicationContext()).getAbsolutePath());
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Builds a multi-line debug text of every field for logging, or "null" for a null result.
     */
    private String toResultString(OcrResult result) {
        if (result == null) {
            return "null";
        }

        StringBuilder sb = new StringBuilder();
        sb.append("OcrResult").append("{\n");
        sb.append("   error=").append(result.getError()).append(",\n");
        sb.append("   errorMsg=").append(result.getErrorMsg()).append(",\n");
        sb.append("   from='").append(result.getFrom()).append(",\n");
        sb.append("   to='").append(result.getTo()).append(",\n");
        sb.append("   contents=").append(toContentsString(result.getContents())).append(",\n");
        sb.append("   sumSrc='").append(result.getSumSrc()).append(",\n");
        sb.append("   sumDst='").append(result.getSumDst()).append("\n}");
        return sb.toString();
    }

    /**
     * Null and empty lists both give "[]". Otherwise the items are joined with ", " inside
     * brackets, so two items give "[a, b]".
     */
    private String toContentsString(List<OcrContent> contents) {
        if (contents == null) {
            return "[]";
        }

        Iterator<OcrContent> i = contents.iterator();
        if (!i.hasNext()) {
            return "[]";
        }

        StringBuilder sb = new StringBuilder();
        sb.append('[');
        // The loop ends only through the return after the last element, so no separator follows
        // the last item.
        for (; ; ) {
            OcrContent e = i.next();
            sb.append(toContentString(e));
            if (!i.hasNext()) {
                return sb.append(']').toString();
            }
            sb.append(',').append(' ');
        }
    }

    /**
     * A null entry gives "null". Otherwise the text holds source, translation, rect and line count
     * on one line.
     */
    private String toContentString(OcrContent content) {
        if (content == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("\n OcrContent").append("{");
        sb.append("src='").append(content.getSrc()).append(", ");
        sb.append("dst='").append(content.getDst()).append(", ");
        sb.append("rect=").append(content.getRect().toString()).append(", ");
        sb.append("lineCount=").append(content.getLineCount());
        sb.append("}");
        return sb.toString();
    }


}
