/*
 * Dialog with hour and minute wheels that reports a time as an HH:mm string through onDone. The
 * constructor builds zero-padded item lists, presets both wheels from Validator.getNowDate and
 * records a wheel's value only once that wheel reports a selection. Done, and also cancel when
 * setTitle gave 结束营业时间, joins the recorded or freshly read hour and minute and calls onDone before
 * dismissing.
 */
package com.ll.flymouse.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.ll.flymouse.R;
import com.ll.flymouse.util.Validator;

import java.util.ArrayList;
import java.util.List;

/** 时间选择dialog*/
public abstract class TimePickerDialog extends BaseDialog1 {

    protected abstract void onDone(String content);

    /**
     * While a flag is false, onDone does not use what that wheel shows; it takes a new getNowDate
     * reading at tap time instead.
     */
    private boolean hourIsChange = false, minIsChange = false;
    private String selectHour, selectMin;

    public TimePickerDialog(Context context) {
        super(context);
        // Unlike the other dialogs in this package, the constructor neither resizes the window nor
        // calls show, so the caller shows it.
        setContentView(R.layout.dialog_remind_time);//要去的layout
        setCanceledOnTouchOutside(true);
        setCancelable(false);

        remindTitleTv = (TextView) findViewById(R.id.remind_title_tv);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_done = (TextView) findViewById(R.id.tv_done);
        hourWheelView = (WheelView) findViewById(R.id.hourWheelView);
        minWheelView = (WheelView) findViewById(R.id.minWheelView);

        final List hoursItems = new ArrayList();
        final List minItems = new ArrayList();
        // Zero-padded labels, 00 to 23 and 00 to 59, so a wheel index equals its numeric value:
        // index 7 reads 07.
        for (int i = 0; i < 24; i++) {
            hoursItems.add(i < 10 ? "0" + i : String.valueOf(i));
        }
        for (int i = 0; i < 60; i++) {
            minItems.add(i < 10 ? "0" + i : String.valueOf(i));
        }
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //结束营业时间，取消相当于确定
                if (titleStr.equals("结束营业时间")) {
                    // Cancel acts as done only for this exact title; if setTitle was never called,
                    // titleStr stays empty and cancel only closes.
                    onDone((hourIsChange ? selectHour : Validator.getNowDate("HH")) + ":" + (minIsChange ? selectMin : Validator.getNowDate("mm")));
                }
                dismiss();
            }
        });
        tv_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: the wheels start from readings 09 and 59, the user scrolls only the
                // hour to 14, and done is tapped when getNowDate gives 10:01. onDone receives
                // 14:01, because the untouched minute is read again.
                onDone((hourIsChange ? selectHour : Validator.getNowDate("HH")) + ":" + (minIsChange ? selectMin : Validator.getNowDate("mm")));
                dismiss();
            }
        });

        hourWheelView.setCyclic(false);
        minWheelView.setCyclic(false);

        hourWheelView.setAdapter(new ArrayWheelAdapter(hoursItems));
        minWheelView.setAdapter(new ArrayWheelAdapter(minItems));

        hourWheelView.setTextColorCenter(Color.BLACK);
        hourWheelView.setTextColorOut(context.getResources().getColor(R.color.grayc3));
        hourWheelView.setTextXOffset(18);
        hourWheelView.setTextSize(24);
        // A two-digit HH string such as 09 parses to 9, the index of the 09 item.
        hourWheelView.setCurrentItem(Integer.parseInt(Validator.getNowDate("HH")));
        hourWheelView.setDividerWidth(0);
        hourWheelView.setItemsVisibleCount(3);
        hourWheelView.setDividerColor(context.getResources().getColor(R.color.touming));
        hourWheelView.setAlphaGradient(false);

        minWheelView.setTextColorCenter(Color.BLACK);
        minWheelView.setTextColorOut(context.getResources().getColor(R.color.grayc3));
        minWheelView.setTextXOffset(18);
        minWheelView.setTextSize(24);
        minWheelView.setCurrentItem(Integer.parseInt(Validator.getNowDate("mm")));
        minWheelView.setDividerWidth(0);
        minWheelView.setItemsVisibleCount(3);
        minWheelView.setDividerColor(context.getResources().getColor(R.color.touming));
        minWheelView.setAlphaGradient(false);
        //设置监听
        hourWheelView.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Set even if the user scrolls back to the starting item, which is then reported
                // as chosen.
                hourIsChange = true;
                selectHour = (String) hoursItems.get(index);
            }
        });
        minWheelView.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                minIsChange = true;
                selectMin = (String) minItems.get(index);
            }
        });
    }

    //设置标题
    private TextView remindTitleTv;
    /**
     * Kept apart from the TextView so the cancel handler can compare it; it starts empty.
     */
    private String titleStr = "";
    public void setTitle(String title) {
        titleStr = title;
        if(remindTitleTv!=null) {
            remindTitleTv.setText(title);
        }
    }

    //时 切换控件
    private WheelView hourWheelView;
    //分 切换控件
    private WheelView minWheelView;
    //取消
    private TextView tv_cancel;
    //完成
    private TextView tv_done;




}
