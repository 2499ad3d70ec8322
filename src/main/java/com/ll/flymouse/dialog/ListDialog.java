/*
 * Bottom-anchored single-choice list dialog; subclasses implement onRight to receive the chosen
 * item's id and title. The constructor shows the dialog and builds a DialogAdapter over an
 * internal list, which setData refills and item taps update. Both setData and item taps write the
 * selected id and title into fields, and the confirm button hands those fields to onRight.
 */
package com.ll.flymouse.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ll.flymouse.R;
import com.ll.flymouse.adapter.DialogAdapter;
import com.ll.flymouse.model.DialogItem;

import java.util.ArrayList;
import java.util.List;

//列表选择dialog
public abstract class ListDialog extends BaseDialog1 implements View.OnClickListener {
    private Context context;
    private TextView dialogTitleTv;
    //listview
    private ListView dialogListview;
    /**
     * Owned by the dialog and shared with the adapter; setData copies into this list instead of
     * replacing it, so the adapter keeps the same reference.
     */
    private List<DialogItem> list = new ArrayList<DialogItem>();
    private DialogAdapter adapter;
    //确定
    private TextView dialogDetermineTv;
    //取消
    private TextView dialogCancel,dialogCancelTv;
    private String id = ""; //选项id
    private String title = ""; //选项名称

    public ListDialog(Context context) {
        super(context);
        this.context = context;
        setContentView(R.layout.dialog_list);//要去的layout
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        //必须在setContentView()之后调用
        //设置Dialog大小
        Window win = this.getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;//使Dialog处于底部
        win.setAttributes(params);
        this.show();
        initView();
    }

    private void initView() {
        dialogCancel = findViewById(R.id.dialog_cancel);
        dialogCancel.setOnClickListener(this);
        dialogCancelTv = findViewById(R.id.dialog_cancel_tv);
        dialogCancelTv.setOnClickListener(this);
        dialogTitleTv = findViewById(R.id.dialog_title_tv);
        dialogDetermineTv = findViewById(R.id.dialog_determine_tv);
        dialogDetermineTv.setOnClickListener(this);
        dialogListview = (ListView)findViewById(R.id.dialog_listview);
        adapter = new DialogAdapter(context, list);
        dialogListview.setAdapter(adapter);
        dialogListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks only the tapped item as selected and clears all others, so at most one
                // item is selected after a tap.
                for (int i = 0; i < list.size(); i++) {
                    if (i == position) {
                        list.get(i).isSelect = true;
                    } else {
                        list.get(i).isSelect = false;
                    }
                }
                adapter.notifyDataSetChanged();
                // Qualified with ListDialog.this because the callback's id parameter shadows the
                // field.
                ListDialog.this.id = list.get(position).id;
                title = list.get(position).title;
            }
        });
    }
    //设置标题
    public void setTitle(String title) {
        if(dialogTitleTv!=null) {
            dialogTitleTv.setText(title);
        }
    }

    //设置数据
    public void setData(List<DialogItem> list, String id) {
        this.list.clear();
        this.list.addAll(list);

        // id must not be null. An empty id leaves the items' selection flags as the caller set
        // them and keeps the earlier id and title. A non-empty id that matches no item still
        // becomes the stored id, while title keeps its previous value.
        if(!id.equals("")) {
            this.id = id;
            for (int i = 0; i < this.list.size(); i++) {
                // Each item's id must be non-null for this comparison.
                if (this.list.get(i).id.equals(id)) {
                    this.list.get(i).isSelect = true;
                    title = this.list.get(i).title;
                } else {
                    this.list.get(i).isSelect = false;
                }
            }
        }

        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_cancel:
            case R.id.dialog_cancel_tv:
                dismiss();
                break;
            case R.id.dialog_determine_tv:
                // While title is empty nothing has been chosen, so confirm is ignored. This case
                // never dismisses, so closing after a choice is left to onRight.
                if (title.equals("")) return;
                onRight(id, title);
                break;
        }
    }

    protected abstract void onRight(String id, String title);
}
