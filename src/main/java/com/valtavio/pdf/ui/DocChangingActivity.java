/*
 * Shows the progress of one document conversion. initData reads the ChangeType under "type" and
 * the source path under "filePath" from the Intent. It then shows the source name and a predicted
 * target name, starts the conversion through the presenter, logs an analytics event and spins the
 * progress image. The presenter reports back through showProgress, which also opens a closing
 * dialog for failure texts, and through showResult, which on success opens ChangSuccessActivity
 * with the output path. The back key is swallowed, so the screen closes only through the stop
 * dialog, a failure dialog or success.
 */
package com.valtavio.pdf.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;

import com.valtavio.pdf.R;
import com.valtavio.pdf.ZApplication;
import com.valtavio.pdf.model.ChangeType;
import com.valtavio.pdf.present.DocChangePresent;
import com.umeng.analytics.MobclickAgent;
import com.zy.zms.common.kit.Kits;
import com.zy.zms.common.view.NavigationHelper;

import java.util.HashMap;
import java.util.Map;

public class DocChangingActivity extends BaseActivity<DocChangePresent> implements View.OnClickListener {

    @BindView(R.id.progress_img)
    ImageView progress_img;
    @BindView(R.id.pro_txt)
    TextView pro_txt;
    @BindView(R.id.pro_value)
    TextView pro_value;
    @BindView(R.id.doc_src)
    TextView doc_src;
    @BindView(R.id.doc_target)
    TextView doc_target;
    @BindView(R.id.stop_button)
    TextView stop_button;
    /**
     * Conversion type taken from the Intent in initData; it drives the target suffix and the
     * analytics event.
     */
    private ChangeType curType;
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NavigationHelper.exclude(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        curType= (ChangeType) getIntent().getSerializableExtra("type");
        String srcPath = getIntent().getStringExtra("filePath");
        doc_src.setText(Kits.File.getFileName(srcPath));
        // The displayed name is the source name without its extension plus the type's suffix; for
        // example "report.pdf" with Pdf2Word gives "report.doc". The real output path arrives
        // later through showResult.
        String dstName = Kits.File.getFileNameWithoutExtension(srcPath) +getTargetSuffix(curType);


        doc_target.setText(dstName);
        getP().pdfChange(curType,srcPath);
        Map<String,Object> params = new HashMap<>();
        params.put("phone", ZApplication.getInstance().getProcess().getLoginUser().getPhone());
        params.put("type",curType);
        // Records when the conversion was started, alongside the user's phone and the type.
        params.put("time", Kits.Date.getYmdhmsS(System.currentTimeMillis()));
        MobclickAgent.onEventObject(this,"pdf_change",params);

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.rotate_anim);
        // A linear interpolator keeps the rotation speed even rather than easing at the start and
        // end of each turn.
        animation.setInterpolator(new LinearInterpolator());
        progress_img.startAnimation(animation);
        // Routes the click through onClick(View), which acts only when the id is stop_button.
        stop_button.setOnClickListener(this::onClick);

    }

    @Override
    public DocChangePresent newP() {
        return new DocChangePresent();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_doc_change;
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.stop_button){
            showCancelDialog();
        }
    }

    private void showCancelDialog() {

        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("正在努力转换中，确定要取消吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Closes the screen without waiting for the conversion to end.
                        finish();
                    }
                }).setNegativeButton("取消",null).show();

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Consumes every back-key event, both press and release, so back never closes this screen;
        // all other keys pass to the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * Shows the status text and a percentage, e.g. ("…", 45) displays "45%".
     */
    public void showProgress(String content,int progress) {
        pro_txt.setText(content);
        pro_value.setText(progress+"%");
        // Failure is detected only by the text's prefix, so the presenter must begin failure
        // messages with one of these two strings for this dialog to appear. The dialog's button
        // finishes the activity.
        if(content.startsWith("转换失败") || content.startsWith("转换出错")){
            new AlertDialog.Builder(DocChangingActivity.this)
                    .setTitle("提示")
                    .setMessage(content)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).show();
        }
    }

    /**
     * A false result does nothing here; a failure is shown through showProgress's messages
     * instead.
     */
    public void showResult(boolean result,String dstPath) {
        if(result){
            Intent  intent = new Intent(this, ChangSuccessActivity.class);
            intent.putExtra("filePath",dstPath);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Maps a conversion type to the suffix for the displayed target name. Conversions into PDF
     * keep the initial ".pdf", Pdf2Html adds "_html" with no dot, and any unlisted type gives "".
     * type must not be null, since switching on a null enum throws NullPointerException.
     */
    private String getTargetSuffix(ChangeType type) {
        String result=".pdf";
        switch (type){
            case Pdf2Word:
                result=".doc";
                break;
            case Pdf2Txt:
                result=".txt";
                break;
            case Pdf2Img:
                result=".jpg";
                break;
            case Pdf2Excel:
                result=".xls";
                break;
            case Pdf2Ppt:
                result=".ppt";
                break;
            case Pdf2Html:
                result="_html";
                break;
            case PdfZip:
            case Word2Pdf:
            case Img2Pdf:
            case Excel2Pdf:
            case Ppt2Pdf:
                break;
            default:
                result="";
                break;
        }
        return result;
    }
}
