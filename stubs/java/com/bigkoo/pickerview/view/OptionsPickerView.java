// Working replacement for the Android-PickerView wheel and options picker, written from the app's callers.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;

import java.util.Collections;
import java.util.List;

/**
 * 底部弹出的一到三级联动选择器：标题栏（取消 | 标题 | 确定）加滚轮。上级滚轮停下后刷新下级滚轮，
 * 下级列表可以为空（此时该级下标为 0）。确定回调 onOptionsSelect 后关闭，取消只关闭。
 * 每次 setPicker 都按新数据重新装载滚轮。
 */
public class OptionsPickerView<T> {
    private final OptionsPickerBuilder params;
    private final Dialog dialog;
    private final WheelView wheel1, wheel2, wheel3;
    private List<T> items1 = Collections.emptyList();
    private List<List<T>> items2;
    private List<List<List<T>>> items3;

    public OptionsPickerView(OptionsPickerBuilder params) {
        this.params = params;
        // This stub always shows the picker in a Dialog pinned to the bottom of the screen. By
        // default the library attaches the picker to the activity's decor view, and uses a dialog
        // only when asked to.
        dialog = new Dialog(params.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(params.context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        FrameLayout titleBar = new FrameLayout(params.context);
        titleBar.setBackgroundColor(params.titleBgColor);
        int pad = dp(12);
        TextView cancel = button(params.cancelText, params.cancelColor);
        cancel.setPadding(pad, pad, pad, pad);
        titleBar.addView(cancel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
        TextView title = new TextView(params.context);
        title.setText(params.titleText);
        title.setTextColor(params.titleColor);
        // Here the title takes the same text size as the cancel and submit buttons, while the
        // library sizes the title through its own setting.
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, params.subCalSize);
        titleBar.addView(title, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        TextView submit = button(params.submitText, params.submitColor);
        submit.setPadding(pad, pad, pad, pad);
        titleBar.addView(submit, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout wheels = new LinearLayout(params.context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheel1 = wheel(wheels, params.cyclic1);
        wheel2 = wheel(wheels, params.cyclic2);
        wheel3 = wheel(wheels, params.cyclic3);
        root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        wheel1.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                loadLevel2(0, 0);
            }
        });
        wheel2.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                loadLevel3(0);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (OptionsPickerView.this.params.listener != null) {
                    OptionsPickerView.this.params.listener.onOptionsSelect(wheel1.getCurrentItem(),
                            wheel2.getVisibility() == View.VISIBLE ? wheel2.getCurrentItem() : 0,
                            wheel3.getVisibility() == View.VISIBLE ? wheel3.getCurrentItem() : 0, v);
                }
                dialog.dismiss();
            }
        });

        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(params.outSideCancelable);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        setPicker(options1Items, options2Items, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        items1 = options1Items != null ? options1Items : Collections.<T>emptyList();
        items2 = options2Items;
        items3 = options3Items;
        wheel1.setAdapter(new ArrayWheelAdapter<>(items1));
        wheel1.setCurrentItem(params.option1);
        wheel2.setVisibility(items2 != null ? View.VISIBLE : View.GONE);
        wheel3.setVisibility(items3 != null ? View.VISIBLE : View.GONE);
        loadLevel2(params.option2, 0);
    }

    /**
     * This stub offers only show. The library's picker also has dismiss and isShowing, so callers
     * here cannot close or query the picker; it closes only through its buttons or an outside
     * touch.
     */
    public void show() {
        dialog.show();
    }

    private void loadLevel2(int select2, int select3) {
        if (items2 == null) {
            return;
        }
        int i1 = wheel1.getCurrentItem();
        wheel2.setAdapter(new ArrayWheelAdapter<>(i1 < items2.size() ? items2.get(i1) : Collections.<T>emptyList()));
        wheel2.setCurrentItem(select2);
        loadLevel3(select3);
    }

    private void loadLevel3(int select3) {
        if (items3 == null) {
            return;
        }
        int i1 = wheel1.getCurrentItem();
        int i2 = wheel2.getCurrentItem();
        List<T> level3 = Collections.emptyList();
        if (i1 < items3.size() && items3.get(i1) != null && i2 < items3.get(i1).size()) {
            level3 = items3.get(i1).get(i2);
        }
        wheel3.setAdapter(new ArrayWheelAdapter<>(level3));
        wheel3.setCurrentItem(select3);
    }

    private WheelView wheel(LinearLayout parent, boolean cyclic) {
        WheelView wheel = new WheelView(params.context);
        wheel.setCyclic(cyclic);
        wheel.setTextSize(params.contentTextSize);
        wheel.setTextColorCenter(params.textColorCenter);
        wheel.setDividerColor(params.dividerColor);
        parent.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return wheel;
    }

    private TextView button(String text, int color) {
        TextView view = new TextView(params.context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, params.subCalSize);
        return view;
    }

    private int dp(float value) {
        return (int) (value * params.context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
