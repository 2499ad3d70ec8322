/*
 * Shows a single notice whose title, content and creation time arrive as Intent extras. The title
 * and time are set as plain text, and the content is rendered as HTML. The title bar's back
 * control closes the screen.
 */
package com.ll.flymouse.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.ll.flymouse.R;
import com.ll.flymouse.view.BaseTitleBar;
import com.zcx.helper.bound.BoundView;

public class MessageInfoActivity extends BaseActivity {

    @BoundView(R.id.messageInfo_titleBar)
    private BaseTitleBar messageInfoTitleBar;
    @BoundView(R.id.messageInfo_title_tv)
    private TextView messageInfoTitleTv;
    @BoundView(R.id.messageInfo_time_tv)
    private TextView messageInfoTimeTv;
    @BoundView(R.id.messageInfo_content_tv)
    private TextView messageInfoContentTv;

    /**
     * These defaults are replaced in onCreate by getStringExtra, which returns null for a missing
     * extra.
     */
    private String title = "";
    private String content = "";
    private String createTime = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_info);

        // The extras are read before initView so the text views get them when it runs.
        title = getIntent().getStringExtra("title");
        content = getIntent().getStringExtra("content");
        createTime = getIntent().getStringExtra("createTime");

        initView();
    }

    private void initView() {
        messageInfoTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        messageInfoTitleTv.setText(title);
        messageInfoTimeTv.setText(createTime);
        // The content is parsed as HTML, so tags in a notice body show as styled text and not as
        // raw markup.
        messageInfoContentTv.setText(Html.fromHtml(content));
    }
}
