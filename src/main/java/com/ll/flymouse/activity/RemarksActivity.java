/*
 * Lets the user write a remark of up to 100 characters and hands it back to the calling screen.
 * Quick-input phrases are loaded from the server when the screen opens, and tapping one appends it
 * to the field. A counter under the field is redrawn after every edit. Submit refuses empty or
 * over-long text; otherwise it returns the trimmed text as the "remarks" extra with RESULT_OK and
 * finishes.
 */
package com.ll.flymouse.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ll.flymouse.R;
import com.ll.flymouse.conn.GetSelectQuick;
import com.ll.flymouse.model.QuickInputItem;
import com.ll.flymouse.view.BaseTitleBar;
import com.ll.flymouse.view.HotLayout;
import com.ll.flymouse.view.QuickInputView;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.util.UtilToast;

import java.util.ArrayList;
import java.util.List;

public class RemarksActivity extends BaseActivity implements View.OnClickListener {
    @BoundView(value = R.id.remarks_titleBar)
    private BaseTitleBar remarksTitleBar;
    @BoundView(value = R.id.remarks_et)
    private EditText remarksEt;
    @BoundView(value = R.id.renarks_submit_tv,isClick = true)
    private TextView renarksSubmitTv;
    @BoundView(value = R.id.inputView)
    private QuickInputView inputView;

    @BoundView(value = R.id.text_lenght_tv)
    private TextView textLenghtTv;

    /**
     * Comes from the "type" intent extra and defaults to 0. A value of 0 picks remarks_hint3 and
     * any other value picks remarks_hint2.
     */
    private int inType = 0;
    /**
     * Used both as the field's hint and as the toast shown when an empty remark is submitted.
     */
    private String hintStr ="";
    private InputMethodManager inputMethodManager;
    private List<QuickInputItem> list=new ArrayList<>();

    private GetSelectQuick getSelectQuick=new GetSelectQuick(new AsyCallBack<GetSelectQuick.Info>() {
        @Override
        public void onSuccess(String toast, int type, GetSelectQuick.Info info) throws Exception {
            super.onSuccess(toast, type, info);
            // Cleared before adding, so a repeated load replaces the phrases instead of doubling
            // them.
            list.clear();
            list.addAll(info.list);
            // The view is given info.list itself, not the activity's list copy.
            inputView.setItemlist(info.list);
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置布局文件
        setContentView(R.layout.activity_remarks);
        //获取传值
        inType = getIntent().getIntExtra("type", 0);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        initView();
        getSelectQuick.execute();
    }

    private void initView() {
        //标题栏相关
        remarksTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if(inType==0){
            hintStr = getResources().getString(R.string.remarks_hint3);
        }else {
            hintStr = getResources().getString(R.string.remarks_hint2);
        }
        remarksEt.setHint(hintStr);

        // CUPCAKE is API level 3, so this check passes on any device at that level or later.
        // hideKeyboard uses inputManager behind the same check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
            inputManager = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
        }

        inputView.setOnItemClickListener(new HotLayout.OnItemClickListener<QuickInputItem>() {
            @Override
            public void onItemClick(View v, boolean isCheck, QuickInputItem item) {
                // Appends at the end of the text, not at the cursor, and does no length check. A
                // phrase can therefore push the text past 100 characters, which submit then
                // refuses.
                remarksEt.append(item.content);
            }
        });
        remarksEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts trimmed text, the same measure submit uses. For example, " hello " counts
                // as 5.
                String lengthText = "" + remarksEt.getText().toString().trim().length();
                String counterText = lengthText + "/100个字";
                SpannableString spannableString = new SpannableString(counterText);


                // The digits and the suffix get separate colours. With 12 characters, lengthText
                // is "12", so the first span covers [0,2) and the second runs from 2 to the end of
                // the counter text.
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")),
                        0,lengthText.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")),
                        lengthText.length(),counterText.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // Runs only after an edit, so before the first change the counter shows whatever
                // the layout gives it.
                textLenghtTv.setText(spannableString);

            }
        });
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.left_ll:
                // Hides the keyboard through the field's window token first, and then hideKeyboard
                // tries again through the focused view.
                inputMethodManager.hideSoftInputFromWindow(remarksEt.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                hideKeyboard();
                finish();
                break;
            case R.id.renarks_submit_tv:
                // Trimmed before checking and before returning. Exactly 100 characters are
                // accepted and 101 are refused.
                String remarks=remarksEt.getText().toString().trim();
                if(remarks.equals("")){
                    UtilToast.show(hintStr);
                }else {
                    if(remarks.length()>100){
                        UtilToast.show("备注不能超过100字");
                    }else {
                        Intent intent = new Intent();
                        intent.putExtra("remarks", remarks);
                        // Only this path sets RESULT_OK with the "remarks" extra. Leaving by back
                        // or by the title bar sets no result.
                        setResult(RESULT_OK, intent);
                        hideKeyboard();
                        finish();
                    }
                }
                break;
        }
    }
    /**
     * Set in initView, and used only by hideKeyboard.
     */
    protected InputMethodManager inputManager;
    /**
     * 收起键盘
     */
    protected void hideKeyboard() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
            // Skipped when the window's soft-input mode is exactly SOFT_INPUT_STATE_HIDDEN, or
            // when no view has focus, because the focused view's window token is needed to hide
            // the keyboard.
            if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
                if (getCurrentFocus() != null)
                    inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        hideKeyboard();
    }
}
