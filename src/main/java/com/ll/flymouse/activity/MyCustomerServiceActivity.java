/*
 * Runs a scripted customer-service chat as a list of KeFuItem bubbles. Items with direction 1 hold
 * the user's questions; items with direction 0 hold answers or, with status 1, a list of suggested
 * questions. The first request (type 0) sends an empty question, rebuilds the list from the reply
 * and adds a suggestion item. Tapping a suggestion adds its question and answer locally without
 * any request. A typed question is added, then sent with type 1, and the reply adds a suggestion
 * item only when it has suggestions. The question field carries the text between the handlers and
 * initData.
 */
package com.ll.flymouse.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ll.flymouse.R;
import com.ll.flymouse.adapter.KeFuAdapter;
import com.ll.flymouse.conn.GetSelectQuestion;
import com.ll.flymouse.model.KeFuItem;
import com.ll.flymouse.view.BaseTitleBar;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.util.UtilToast;

import java.util.ArrayList;
import java.util.List;

public class MyCustomerServiceActivity extends BaseActivity implements View.OnClickListener {
    @BoundView(R.id.my_customer_service_titleBar)
    private BaseTitleBar myCustomerServiceTitleBar;
    @BoundView(R.id.service_rv)
    private RecyclerView serviceRv;
    @BoundView(R.id.service_et)
    private EditText serviceEt;
    @BoundView(value = R.id.send_out_tv, isClick = true)
    private TextView sendOutTv;

    /**
     * The conversation in display order; the adapter is given this same list after each change.
     */
    private List<KeFuItem> list = new ArrayList<>();
    private KeFuAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_customer_service);

        initView();
        initData(false, 0);
    }

    private GetSelectQuestion getSelectQuestion = new GetSelectQuestion(new AsyCallBack<GetSelectQuestion.Info>() {
        @Override
        public void onSuccess(String toast, int type, GetSelectQuestion.Info info) throws Exception {
            super.onSuccess(toast, type, info);
            // Type 0 is the opening load, so the whole conversation is rebuilt from the reply.
            if (type == 0) {
                list.clear();
                list.addAll(info.list);
                // This item has empty content and keeps its suggested questions in item.list;
                // status 1 marks it as a suggestion bubble on the answer side.
                KeFuItem item = new KeFuItem();
                item.direction = 0;
                item.status = 1;
                item.content = "";
                item.list.addAll(info.itemList);
                list.add(item);
            } else {
                // A reply with no suggestions adds nothing, since the user's own bubble was
                // already added in onClick.
                if (info.itemList.size() > 0) {
                    KeFuItem item = new KeFuItem();
                    item.direction = 0;
                    item.status = 1;
                    item.content = "";
                    item.list.addAll(info.itemList);
                    list.add(item);
                }
            }

            adapter.setList(list);
            adapter.notifyDataSetChanged();
        }
    });


    /**
     * The latest question; it is empty for the opening load and set by a tap or a send before
     * initData copies it into the request.
     */
    private String question = "";

    private void initData(boolean showPro, int type) {
        getSelectQuestion.str = question;
        getSelectQuestion.execute(showPro, type);
    }

    private void initView() {
        myCustomerServiceTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        serviceRv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new KeFuAdapter(this);
        serviceRv.setAdapter(adapter);
        adapter.setOnItemClickListener(new KeFuAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Suggestions are read from the item at index 1, and position indexes its list;
                // for example, if the opening reply's info.list held one item, the suggestion item
                // added after it sits at index 1.
                question = list.get(1).list.get(position).question;
                KeFuItem item1 = new KeFuItem();
                item1.direction = 1;
                item1.status = 0;
                item1.content = list.get(1).list.get(position).question;
                // The question and its answer are added as a pair from the tapped suggestion, and
                // no request is sent for a tap.
                list.add(item1);

                KeFuItem item2 = new KeFuItem();
                item2.direction = 0;
                item2.status = 0;
                item2.content = list.get(1).list.get(position).answer;
                list.add(item2);

                adapter.setList(list);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.send_out_tv:
                String content = serviceEt.getText().toString().trim();
                // The text is trimmed, so input made only of spaces counts as empty and shows the
                // hint.
                if (content.equals("")) {
                    UtilToast.show(getResources().getString(R.string.question_hint));
                } else {
                    KeFuItem item = new KeFuItem();
                    item.direction = 1;
                    item.status = 0;
                    item.content = content;
                    // The user's bubble is added before the request, and it appears once onSuccess
                    // refreshes the adapter.
                    list.add(item);
                    question = content;
                    initData(false, 1);
                    // The input is cleared after the request starts; question already holds the
                    // text.
                    serviceEt.setText("");
                }
                break;

            default:
                break;
        }
    }
}
