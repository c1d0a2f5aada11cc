/*
 * Runs a tap-to-record speech translation screen. The record button moves a three-state machine
 * (NONE, RECORDING, PROCESSING): once the microphone permission is granted, it opens a centered
 * popup with a running chronometer and starts the translation ASR client in one of two language
 * directions. A second tap stops the chronometer, cancels recordings shorter than one second or
 * stops recognition otherwise, and closes the popup. Final results arrive later through the
 * listener set in initBaiTransfer and are appended to the editable text, which the copy button
 * puts on the clipboard. initData must run before any click, since it builds the client and sets
 * the starting state.
 */
package com.valtavio.pdf.ui.fragment;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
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

import com.baidu.translate.asr.OnRecognizeListener;
import com.baidu.translate.asr.TransAsrClient;
import com.baidu.translate.asr.TransAsrConfig;
import com.baidu.translate.asr.data.Language;
import com.baidu.translate.asr.data.RecognitionResult;
import com.valtavio.pdf.R;
import com.valtavio.pdf.ZApplication;
import com.valtavio.pdf.present.CommonPresent;
import com.zy.zms.common.mvp.XLazyFragment;
import com.zy.zms.common.utils.DisplayUtils;

import io.reactivex.functions.Consumer;

public class AsrTransferFragment extends XLazyFragment implements View.OnClickListener {

    private static final String TAG = AsrTransferFragment.class.getSimpleName();
    // 控制相关
    @BindView(R.id.input_copy)
    TextView input_copy;
    @BindView(R.id.record_btn)
    ImageButton record_btn;//录音按钮
    @BindView(R.id.content)
    EditText resultText;
    @BindView(R.id.record_state)
    TextView record_state;
    PopupWindow popupWindow;
    /**
     * startPopview reassigns each popup field below on every new recording, so stopRecord and
     * changeState act on the views of the most recently opened popup.
     */
    private Chronometer chronometer;
    private ImageView record_img;
    private ImageView process_img;
    private RelativeLayout record_layout;
    private RelativeLayout process_layout;

    private TransAsrConfig config;
    private TransAsrClient client;

    /**
     * Drives doAction; only initData and changeState write it.
     */
    private RecordState recordState;

    /**
     * Read from the "type" argument; startRecognize treats CN2EN as Chinese to English and every
     * other value, null included, as English to Chinese.
     */
    private TRANS_TYPE trans_type;

    private static final String APP_ID = "YOUR_APP_ID";
    private static final String SECRET_KEY = "YOUR_SECRET_KEY";

    @Override
    public int getLayoutId() {
        return R.layout.fragment_asr_trans;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The arguments bundle is expected to carry a TRANS_TYPE under the key "type".
        trans_type = (TRANS_TYPE) getArguments().getSerializable("type");
        initBaiTransfer();
        record_btn.setOnClickListener(this::onClick);
        input_copy.setOnClickListener(this::onClick);
        // Starting in NONE makes the first record tap request the permission and begin recording.
        recordState = RecordState.NONE;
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

    public static AsrTransferFragment newInstance() {
        return new AsrTransferFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.record_btn:
                doAction();
                break;
            case R.id.input_copy:
                copyText();
                break;
        }
    }

    /**
     * Copies the whole text box, so recognized lines and translated lines go to the clipboard
     * together; empty text is copied as well.
     */
    private void copyText() {
        ClipboardManager myClipboard;
        myClipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData myClip;
        String text = resultText.getText().toString();
        myClip = ClipData.newPlainText("Label", text);
        myClipboard.setPrimaryClip(myClip);
        alertToast("已复制到剪贴板");
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The chronometer and popup exist only after a recording has been started, hence the null
        // checks; stopping the client ends any recognition still running when the view goes away.
        if (chronometer != null) {
            chronometer.stop();
        }
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        if (client != null) {
            client.stopRecognize();
        }
    }


    /**
     * Builds the config from the two constants and attaches the one listener that writes results
     * into resultText; it appends rather than replaces, so each final result adds to whatever the
     * current recording has produced so far.
     */
    private void initBaiTransfer() {

        config = new TransAsrConfig(APP_ID, SECRET_KEY);
        client = new TransAsrClient(context, config);
        // 识别识别回调监听
        client = new TransAsrClient(getContext(), config);
        client.setRecognizeListener(new OnRecognizeListener() {
            @Override
            public void onRecognized(int type, RecognitionResult result) {
                // Only type 0 changes the text; type 1 and any other value are ignored.
                switch (type) {
                    case 1:
                        break;
                    case 0:
                        // 最终识别结果

                        if (result.getError() == 0) {
                            // 成功
                            Log.d(TAG, "最终识别结果：" + result.getAsrResult());
                            Log.d(TAG, "翻译结果：" + result.getTransResult());

                            // Example: a result with recognized text "A" and translation "B" adds
                            // "A\nB\n" to the box.
                            resultText.append(result.getAsrResult());
                            resultText.append("\n");
                            resultText.append(result.getTransResult());
                            resultText.append("\n");
                        } else {
                            // 识别失败
                            Log.d(TAG, "语音翻译出错 错误码：" + result.getError() + " 错误信息：" + result.getErrorMsg());
                            // On error only a blank line is added; the code and message go to the
                            // log.
                            resultText.append("\n");
                        }
                        break;
                }
            }
        });
    }

    /**
     * 开始语音识别, 同时完成翻译的全流程
     */
    private void startRecognize() {
        // Called before every recognition, with the logged-in user taken from the application's
        // process object.
        new CommonPresent().useBD(ZApplication.getInstance().getProcess().getLoginUser());
        Log.d(TAG, "开始语音识别");
        // Clearing here means each new recording replaces the previous text, which also decides
        // whether changeState later shows the start or the continue label.
        resultText.setText("");
        config.setPartialCallbackEnabled(true);
        config.setAutoPlayTts(false);
        config.setTtsEnglishType(0);
        config.setRecognizeStartAudioRes(R.raw.bdspeech_recognition_start);
        // The config is changed in place and then handed to the client again, so these settings
        // apply to the upcoming session.
        client.setConfig(config);
        if (trans_type == TRANS_TYPE.CN2EN)
            client.startRecognize(Language.Chinese, Language.English);
        else {
            client.startRecognize(Language.English, Language.Chinese);
        }
    }


    /**
     * 语音识别结束，等待最终结果
     */
    private void stopRecognize() {
        Log.d(TAG, "语音识别结束");
        client.stopRecognize();
    }

    private void doAction() {
        // PROCESSING ignores taps; the button is also disabled in that state.
        switch (recordState) {
            case NONE:
                startRecord();
                break;
            case RECORDING:
                stopRecord();
                break;
            case PROCESSING:
                break;
        }
    }

    private void startRecord() {
        // Recording starts only from the permission callback, so a denied permission leaves the
        // state at NONE.
        checkRecordPermission();
    }

    private void stopRecord() {
        // 结束录音,提交转写
        chronometer.stop();
        // With the "%s" format set in startPopview, the text reads minutes and seconds: "00:00"
        // gives 0 and is cancelled as too short, while "01:05" gives 1*60+5 = 65 seconds.
        String elapsedText = chronometer.getText().toString();
        String[] times = elapsedText.split(":");
        int time = Integer.parseInt(times[0]) * 60 + Integer.parseInt(times[1]);
        if (time < 1) {
            alertToast("录制时间太短，请重新录制");
            client.cancelRecognize();

        } else {
            // The state passes through PROCESSING, which shows the rotating animation, and is then
            // set back to NONE below, so the button is enabled again while the final result is
            // still on its way through the listener.
            changeState(RecordState.PROCESSING);
            client.stopRecognize();
        }
        changeState(RecordState.NONE);
        popupWindow.dismiss();
    }

    private void checkRecordPermission() {

        // The result arrives as a boolean; only a grant opens the popup, and a refusal shows a
        // hint toast.
        getRxPermissions().request(Manifest.permission.RECORD_AUDIO).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if (!aBoolean) {
                    Toast.makeText(getContext(), "请在设置中允许访问录音权限", Toast.LENGTH_SHORT).show();
                } else {
                    startPopview();
                }
            }
        });
    }

    /**
     * Inflates a fresh popup layout each time with the recording panel visible and the processing
     * panel hidden, starts the frame animation and the chronometer, and shows a 164dp square popup
     * centered over the activity's decor view. It then switches to RECORDING and starts the client
     * last, so the UI is in place first.
     */
    private void startPopview() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.record_pop_view, null);
        record_img = view.findViewById(R.id.record_img);
        record_layout = view.findViewById(R.id.record_layout);
        record_layout.setVisibility(View.VISIBLE);
        process_layout = view.findViewById(R.id.process_layout);
        process_layout.setVisibility(View.GONE);
        chronometer = view.findViewById(R.id.chronometer);
        process_img = view.findViewById(R.id.process_img);
        record_img.setImageResource(R.drawable.record_anim);
        AnimationDrawable drawable = (AnimationDrawable) record_img.getDrawable();
        drawable.start();
        // 启动计时器
        chronometer.setFormat("%s");
        // "%s" shows only the elapsed time, which stopRecord splits on ":".
        chronometer.start();
        popupWindow = new PopupWindow(view, DisplayUtils.dp2px(164), DisplayUtils.dp2px(164));
        //设置动画
        popupWindow.setAnimationStyle(R.style.Popupwindow);
        //控制PopipWindow显示的位置
        popupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        popupWindow.setClippingEnabled(true);
        changeState(RecordState.RECORDING);
        startRecognize();

    }

    /**
     * Maps each state to the button icon, the enabled flag and the label. PROCESSING also swaps
     * the popup from the recording panel to the rotating processing panel, so it needs
     * startPopview to have run.
     */
    private void changeState(RecordState _state) {
        switch (_state) {
            case RECORDING:
                recordState = RecordState.RECORDING;
                record_btn.setEnabled(true);
                VectorDrawableCompat compat = VectorDrawableCompat.create(getResources(),
                        R.drawable.record_stop, null);
                record_btn.setImageDrawable(compat);
                record_state.setText("录制中");
                break;
            case NONE:
                recordState = RecordState.NONE;
                record_btn.setEnabled(true);
                VectorDrawableCompat compat2 = VectorDrawableCompat.create(getResources(),
                        R.drawable.record_start, null);
                record_btn.setImageDrawable(compat2);
                // The label depends on whether a previous result is still in the box.
                if (TextUtils.isEmpty(resultText.getText()))
                    record_state.setText("开始录音");
                else {
                    record_state.setText("继续录音");
                }
                break;
            case PROCESSING:
                recordState = RecordState.PROCESSING;
                VectorDrawableCompat compat3 = VectorDrawableCompat.create(getResources(),
                        R.drawable.record_stop, null);
                record_btn.setImageDrawable(compat3);
                record_btn.setEnabled(false);
                record_state.setText("正在转换");
                record_layout.setVisibility(View.GONE);
                // 转换动画
                process_layout.setVisibility(View.VISIBLE);
                // Linear interpolation keeps the rotation speed constant.
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_anim);
                animation.setInterpolator(new LinearInterpolator());
                process_img.startAnimation(animation);
                break;
        }
    }

    private enum RecordState {
        NONE,
        RECORDING,
        PROCESSING;
    }

    /**
     * Public so callers can put it in the "type" argument; like every Java enum it is
     * Serializable.
     */
    public enum TRANS_TYPE {
        EN2CN,
        CN2EN;
    }

    private void alertToast(String str) {
        Toast.makeText(getContext(), str, Toast.LENGTH_SHORT).show();
    }


    @Override
    public Object newP() {
        return null;
    }


}
