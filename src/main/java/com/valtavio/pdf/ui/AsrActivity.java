/*
 * Records speech and turns it into text in an editable field, whose contents can be copied to the
 * clipboard. The record button toggles through doAction. From NONE it asks for RECORD_AUDIO, shows
 * a popup with an animation and a timer, and starts the recognizer. From RECORDING it stops the
 * timer and either cancels a short take or stops the recognizer, whose final results asrlistener
 * appends to content. recordState, the popup views and myRecognizer are shared across these steps,
 * and onDestroy releases the recognizer and closes the popup.
 */
package com.valtavio.pdf.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import butterknife.BindView;

import com.baidu.aip.asrwakeup3.core.mini.AutoCheck;
import com.baidu.aip.asrwakeup3.core.recog.MyRecognizer;
import com.baidu.aip.asrwakeup3.core.recog.RecogResult;
import com.baidu.aip.asrwakeup3.core.recog.listener.IRecogListener;
import com.baidu.aip.asrwakeup3.core.recog.listener.MessageStatusRecogListener;
import com.valtavio.pdf.R;
import com.valtavio.pdf.ZApplication;
import com.valtavio.pdf.present.CommonPresent;
import com.valtavio.pdf.present.FeedBackPresent;
import com.zy.zms.common.utils.DisplayUtils;
import com.zy.zms.common.view.ZNavBar;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

public class AsrActivity extends BaseActivity<FeedBackPresent> implements View.OnClickListener {

    private static final String TAG = AsrActivity.class.getSimpleName();
    @BindView(R.id.navbar)
    ZNavBar navBar;
    @BindView(R.id.record_btn)
    ImageButton record_btn;
    /**
     * Created anew on each recording by startPopview, which also refills the popup view fields
     * below. They stay null until the first recording starts.
     */
    PopupWindow popupWindow;
    private ImageView record_img;
    private ImageView process_img;
    private Chronometer chronometer;
    private RelativeLayout record_layout, process_layout;
    @BindView(R.id.input_copy)
    TextView input_copy;
    @BindView(R.id.record_state)
    TextView record_state;
    @BindView(R.id.content)
    EditText content;
    /**
     * Decides what a tap on the record button does; it is set to NONE in initData and changed only
     * through changeState.
     */
    private RecordState recordState;
    protected MyRecognizer myRecognizer;
    protected boolean enableOffline = false;

    /**
     * Created with the activity, so it handles messages on that thread's looper; it passes each
     * status message from the recognizer listener to handleMsg.
     */
    Handler handler=new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            handleMsg(msg);
        }

    };

    /**
     * Only the first candidate of each final result is appended, so successive recordings add to
     * content rather than replace it.
     */
    IRecogListener asrlistener=new MessageStatusRecogListener(handler) {

        @Override
        public void  onAsrFinalResult(String[] results, RecogResult recogResult){
            super.onAsrFinalResult(results,recogResult);
            content.append(results[0]);
        }
    };
    Dialog progressDialog;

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
        record_btn.setOnClickListener(this::onClick);
        input_copy.setOnClickListener(this::onClick);
        recordState=RecordState.NONE;

        // The recognizer is created once here and reused for every recording until onDestroy
        // releases it.
        initBaiduYuyin();
    }

    @Override
    public FeedBackPresent newP() {
        return new FeedBackPresent();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.record_btn://录音按钮
                doAction();
                break;
            case R.id.input_copy://复制按钮
                copyText();
                break;
        }
    }

    /**
     * Copies the whole text of content, even when it is empty.
     */
    private void copyText(){
        ClipboardManager clip = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData data = ClipData.newPlainText("Label", content.getText().toString());
        clip.setPrimaryClip(data);
        Toast.makeText(this, "已复制到剪贴板", Toast.LENGTH_SHORT).show();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_asr;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //退出的时候一定要记得关掉服务
        if (myRecognizer != null) {
            myRecognizer.release();
        }
        // Both are null if no recording was ever started, hence the checks.
        if (chronometer!=null) chronometer.stop();
        if (popupWindow!=null) popupWindow.dismiss();
    }


    /**
     * Recording begins only once the permission request grants RECORD_AUDIO.
     */
    private void startRecord(){
        checkRecordPermission();
    }

    /**
     * Must run before stopRecord or changeState(PROCESSING), which use chronometer, popupWindow
     * and the popup layouts set here.
     */
    private void startPopview(){
        // 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.record_pop_view, null);
        record_img=contentView.findViewById(R.id.record_img);
        record_layout=contentView.findViewById(R.id.record_layout);
        process_layout=contentView.findViewById(R.id.process_layout);
        chronometer=contentView.findViewById(R.id.chronometer);
        process_img= contentView.findViewById(R.id.process_img);

        record_layout.setVisibility(View.VISIBLE);
        process_layout.setVisibility(View.GONE);

        // Setting the resource first lets getDrawable return the frame animation, which has to be
        // started explicitly.
        record_img.setImageResource(R.drawable.record_anim);
        AnimationDrawable animationDrawable = (AnimationDrawable) record_img.getDrawable();
        animationDrawable.start();
        // With "%s" the chronometer text is just the elapsed time in MM:SS form, which stopRecord
        // later parses.
        chronometer.setFormat("%s");
        chronometer.start();

        // A 164 dp square popup, centred on the activity window.
        popupWindow = new PopupWindow(contentView,
                DisplayUtils.dp2px(164), DisplayUtils.dp2px(164));
        popupWindow.setAnimationStyle(R.style.Popupwindow);
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        popupWindow.setClippingEnabled(true);

        // The state switches to RECORDING before the recognizer starts, so the button already
        // shows the stop icon.
        changeState(RecordState.RECORDING);
        //开启录音
        start();
    }

    private void stopRecord(){
        chronometer.stop();
        // Turns the MM:SS text into seconds; for example, 01:05 gives 1*60+5 = 65.
        int time_second=Integer.parseInt(chronometer.getText().toString().split(":")[0])*60+Integer.parseInt(chronometer.getText().toString().split(":")[1]);
        // A take under two seconds is cancelled, so nothing is appended. A longer one is stopped
        // so the recognizer can deliver its final result to asrlistener.
        if (time_second<2){
            alertToast("录制时间太短，请重新录制");
            myRecognizer.cancel();
        }else {
            changeState(RecordState.PROCESSING);
            //录音结束，开始转换
            myRecognizer.stop();
        }
        // In both branches the state goes back to NONE and the popup closes at once.
        changeState(RecordState.NONE);
        popupWindow.dismiss();
    }

    private void alertToast(String message){
        Toast.makeText(this,message,Toast.LENGTH_SHORT).show();
    }




    /**
     * A tap in PROCESSING does nothing; only NONE and RECORDING act.
     */
    private void doAction(){
        switch (recordState){
            case NONE:
                startRecord();
                break;
            case RECORDING:
                stopRecord();
                break;
        }

    }

    /**
     * Each case sets recordState and brings the button icon, the enabled flag and the status label
     * into line with it.
     */
    private void changeState(RecordState state){
        switch (state){
            case NONE:
                recordState=RecordState.NONE;
                record_btn.setEnabled(true);
                //VectorDrawableCompat 是支持低版本显示SVG图片的类
                record_btn.setImageDrawable(VectorDrawableCompat
                        .create(getResources(), R.drawable.record_start, null));
                // With no text yet, the label offers to start and useBD is called on a new
                // CommonPresent with the logged-in user. Otherwise the label offers to continue,
                // since new results are appended.
                if (TextUtils.isEmpty(content.getText())){//没有字
                    record_state.setText("开始录音");

                    CommonPresent commonPresent=new CommonPresent();
                    commonPresent.useBD(ZApplication.getInstance().getProcess().getLoginUser());

                }else{
                    record_state.setText("继续录音");
                }
                break;
            case RECORDING:
                recordState=RecordState.RECORDING;
                record_btn.setEnabled(true);

                //VectorDrawableCompat 是支持低版本显示SVG图片的类
                record_btn.setImageDrawable(VectorDrawableCompat
                        .create(getResources(), R.drawable.record_stop, null));
                record_state.setText("录制中");
                break;
            case PROCESSING:
                recordState=RecordState.PROCESSING;
                record_btn.setImageDrawable(VectorDrawableCompat
                        .create(getResources(), R.drawable.record_stop, null));

                // Disabled in PROCESSING so taps cannot start or stop anything while the spinner
                // shows.
                record_btn.setEnabled(false);
                record_state.setText("正在转换");

                // Relies on the popup layouts that startPopview found.
                record_layout.setVisibility(View.GONE);
                process_layout.setVisibility(View.VISIBLE);
                //开始旋转动画
                Animation rotate_anim= AnimationUtils.loadAnimation(this,R.anim.rotate_anim);
                // A linear interpolator keeps the spin at an even speed.
                rotate_anim.setInterpolator(new LinearInterpolator());
                process_img.startAnimation(rotate_anim);

                break;
            default:
                break;
        }
    }

    /**
     * ------------------------百度语音------------------------
     */
    private void initBaiduYuyin() {
        myRecognizer = new MyRecognizer(this, asrlistener);
    }

    @SuppressLint("CheckResult")
    private void checkRecordPermission(){
        // A denial only shows a toast and leaves the state at NONE.
        getRxPermissions().request(Manifest.permission.RECORD_AUDIO)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if(!granted){
                            Toast.makeText(AsrActivity.this,"请在设置中允许访问录音权限",Toast.LENGTH_SHORT).show();
                        }else{
                            startPopview();
                        }
                    }
                });
    }

    /**
     * 开始录音，设置识别参数并发送开始事件
     */
    protected void start() {
        // The same map is handed both to the AutoCheck run and to the recognizer start.
        final Map<String, Object> params = new HashMap<>();
        params.put("accept-audio-volume", false);
        params.put("vad.endpoint-timeout", 0);
        params.put("pid", 1537);
        Log.i(TAG, "设置的start输入参数：" + params);
        // AutoCheck's result is only logged when its handler receives what == 100;
        // myRecognizer.start below is called regardless.
        new AutoCheck(getApplicationContext(), new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 100) {
                    AutoCheck autoCheck = (AutoCheck) msg.obj;
                    synchronized (autoCheck) {
                        String message = autoCheck.obtainErrorMessage();
                        Log.e("AutoCheckMessage",message);
                    }
                }
            }
        }, true).checkAsr(params);

        myRecognizer.start(params);

    }

    /**
     * msg.obj must be non-null here or toString throws.
     */
    protected void handleMsg(Message msg) {
        Log.i("YUYIN",msg.obj.toString());

    }



    /**
     * RECORDING is while audio is captured, and PROCESSING shows the conversion spinner.
     */
    private enum RecordState{
        NONE,RECORDING,PROCESSING;
    }
}
