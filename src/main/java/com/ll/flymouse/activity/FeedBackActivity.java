/*
 * Collects a contact phone number and feedback text and submits them through GetFeedBackInsert.
 * initView sets the title text and sizes the title bar line from the status bar height. A submit
 * tap checks the inputs in a fixed order, and only a fully valid form sends the request. The
 * request's callback closes the screen on success and shows the returned toast text when it ends.
 */
package com.ll.flymouse.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ll.flymouse.BaseApplication;
import com.ll.flymouse.R;
import com.ll.flymouse.conn.GetFeedBackInsert;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.scale.ScaleScreenHelperFactory;
import com.zcx.helper.util.UtilToast;

//意见反馈
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

    @BoundView(R.id.title_tv)
    private TextView titleTv;
    @BoundView(R.id.titlebar_line)
    private TextView titlebarLine;
    @BoundView(isClick = true, value = R.id.left_ll)
    private LinearLayout leftLl;
    @BoundView(R.id.phone_et)
    private EditText phoneEt;
    @BoundView(R.id.content_et)
    private EditText contentEt;
    @BoundView(value = R.id.submit_tv, isClick = true)
    private TextView submitTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initView();
    }

    private void initView() {
        titleTv.setText(getResources().getString(R.string.feedback));
        // Gives titlebarLine a height equal to the status bar height, with 0 passed as its width.
        ScaleScreenHelperFactory.getInstance().loadViewWidthHeight(titlebarLine, 0, BaseApplication.getstatusBarHeight());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_ll:
                finish();
                break;
            case R.id.submit_tv:
                String phone = phoneEt.getText().toString().trim();
                String content = contentEt.getText().toString().trim();
                // The checks run in order and stop at the first failure: an empty phone, then a
                // phone that BaseApplication.isMobile rejects, then empty content. Each failure
                // shows its own message and sends nothing.
                if (phone.equals("")) {
                    UtilToast.show(getResources().getString(R.string.feedback_hint2));
                } else if (!BaseApplication.isMobile(phone)) {
                    UtilToast.show(getResources().getString(R.string.phone_number_hint3));
                } else if (content.equals("")) {
                    UtilToast.show(getResources().getString(R.string.feedback_hint));
                } else {
                    // The single request object is reused, so tel and content are overwritten on
                    // each valid submit.
                    getFeedBackInsert.tel = phone;
                    getFeedBackInsert.content = content;
                    getFeedBackInsert.execute();
                }
                break;
            default:
                break;
        }
    }

    //意见反馈接口
    private GetFeedBackInsert getFeedBackInsert = new GetFeedBackInsert(new AsyCallBack<Object>() {
        @Override
        public void onSuccess(String toast, int type, Object info) throws Exception {
            super.onSuccess(toast, type, info);
            // Closes the screen once the server accepts the feedback.
            finish();
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            super.onEnd(toast, type);
            // Shows the toast text the request ends with.
            UtilToast.show(toast);
        }
    });
}
