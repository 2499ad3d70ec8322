/*
 * Edits a free-text note: it starts from the note passed in the "remarks" extra, shows a live
 * character counter, and on "完成" returns the trimmed text under "remarks" with RESULT_OK. An empty
 * note or one over 100 characters is refused with a toast and the page stays open. The back button
 * finishes without setting a result.
 */
package com.ll.flymouse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ll.flymouse.R;
import com.ll.flymouse.view.BaseTitleBar;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.util.UtilToast;

/**
 * 添加备注
 */
public class AddNotesActivity extends BaseActivity {
    @BoundView(R.id.add_notes_titleBar)
    private BaseTitleBar addNotesTitleBar;

    @BoundView(R.id.add_notes_et)
    private EditText addNotesEt;

    @BoundView(R.id.add_notes_lenght_tv)
    private TextView addNotesLenghtTv;
    private String remarks = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_notes);
        remarks = getIntent().getStringExtra("remarks");
        initView();
    }

    private void initView() {
        addNotesTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        addNotesTitleBar.setRightText("完成");
        addNotesTitleBar.setRightLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String notes = addNotesEt.getText().toString().trim();
                // The length is counted after trimming, so exactly 100 characters pass and 101 are
                // refused. The counter below only displays the count; this check is what enforces
                // the limit.
                if(notes.equals("")) {
                    UtilToast.show(getResources().getString(R.string.add_notes_hint));
                } else if (notes.length() > 100) {
                    UtilToast.show("备注不能超过100字");
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("remarks", notes);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        //设置该备注输入框内容设置监听
        addNotesEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // The counter uses the trimmed length, so surrounding spaces are not counted. For
                // example, "  ab " displays as 2.
                String notes = addNotesEt.getText().toString().trim();
                addNotesLenghtTv.setText(notes.length() + "/100个字");
            }
        });

        // The text is set after the watcher is attached, so the counter already shows the length
        // of the passed-in note when the page opens.
        addNotesEt.setText(remarks);
    }
}
