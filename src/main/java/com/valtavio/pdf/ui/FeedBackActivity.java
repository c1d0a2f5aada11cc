/*
 * Collects feedback text and submits it together with the user name stored under "user_name" in
 * SpUtils. feed() rejects empty content; otherwise it calls the presenter and shows a loading
 * dialog. The presenter's answer arrives in showFeedResult, which dismisses that dialog and then
 * either finishes the screen or shows the error message. A TextWatcher keeps an "n/200" counter
 * current and trims input past 200 characters.
 */
package com.valtavio.pdf.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.valtavio.pdf.R;
import com.valtavio.pdf.present.FeedBackPresent;
import com.valtavio.pdf.ui.view.ProgressDialogUtil;
import com.zy.zms.common.utils.SpUtils;
import com.zy.zms.common.view.ZNavBar;

public class FeedBackActivity extends BaseActivity<FeedBackPresent> implements View.OnClickListener {

    @BindView(R.id.navbar)
    ZNavBar navBar;
    @BindView(R.id.fb_submit)
    Button submitBtn;
    @BindView(R.id.fb_content)
    EditText contentEt;
    @BindView(R.id.input_number)
    TextView input_number;

    /**
     * Assigned only in feed() and dismissed in showFeedResult.
     */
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
                FeedBackActivity.this.finish();
            }
        });
        submitBtn.setOnClickListener(this);
        contentEt.addTextChangedListener(mTextWatcher);
    }

    @Override
    public FeedBackPresent newP() {
        return new FeedBackPresent();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.fb_submit){
            feed();
        }
    }

    private void feed() {
        String userName=SpUtils.getInstance().getStringSP("user_name","");
        String content=contentEt.getText().toString();
        if(TextUtils.isEmpty(content)){
            Toast.makeText(this,"请填写反馈内容",Toast.LENGTH_SHORT).show();
        }else{
            getP().feed(userName,content);
            progressDialog= ProgressDialogUtil.showDialogForLoading(this,"正在反馈...");
        }
    }





    public void showFeedResult(boolean result, String message) {
        // Relies on feed() having already assigned progressDialog; the presenter's callback
        // follows the feed() request.
        progressDialog.dismiss();
        if(result){
            Toast.makeText(this,"反馈成功",Toast.LENGTH_SHORT).show();
            FeedBackActivity.this.finish();
        }else{
            Toast.makeText(this,"反馈失败:"+message,Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Tracks the input length for the counter and enforces the 200-character limit.
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        private CharSequence temp;
        private int editStart;
        private int editEnd;
        private final static String TAG_NUM = "/200";
        private final static int MAX_NUM = 200;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            // Stores the sequence passed in; afterTextChanged checks its length against MAX_NUM.
            temp = s;
            //改变文本框前设置文本的颜色
            contentEt.setTextColor(Color.BLACK);

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            //s就是输入框中的内容（字符串）
            if (s.length() != 0) {
                //记录输入的字数
                String num = String.valueOf(s.length()) + TAG_NUM;
                //textView显示已输入的字数
                input_number.setText(num);
            } else {
                // An empty field shows "0/200".
                String num="0"+TAG_NUM;
                input_number.setText(num);
            }

        }

        @Override
        public void afterTextChanged(Editable s) {
            //获得光标的位置
            editStart = contentEt.getSelectionStart();
            // The cursor positions mark where the extra character was typed.
            editEnd = contentEt.getSelectionEnd();
            //如果输入的文字是超过指定字数
            if (temp.length() > MAX_NUM) {
                Toast.makeText(FeedBackActivity.this, "超过输入最大数量限制", Toast.LENGTH_SHORT).show();

                //删除多余的文字
                s.delete(editStart - 1, editEnd);
                //设置光标的位置
                int tempSelection = editStart;
                // setText runs this watcher again, which refreshes the counter for the trimmed
                // text. The cursor is then put back at the saved start position.
                contentEt.setText(s);
                contentEt.setSelection(tempSelection);
            }
        }
    };
}
