/*
 * Shows a paged list of notices in a pull-to-refresh list. onCreate and pull-to-refresh ask for
 * page 1 with type 0, and the rows that come back replace the list. Load-more raises page and asks
 * with type 1, and those rows are appended. The shared callback keeps the last successful response
 * in info, whose total_page limits load-more, and on end it stops both spinners and shows the
 * empty placeholder when no rows remain. Tapping a row opens MessageInfoActivity with that
 * notice's title, content and creation time.
 */
package com.ll.flymouse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.ll.flymouse.R;
import com.ll.flymouse.adapter.MessageAdapter;
import com.ll.flymouse.conn.GetSelectNotice;
import com.ll.flymouse.model.MessageItem;
import com.ll.flymouse.view.BaseTitleBar;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.util.UtilToast;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends BaseActivity {

    @BoundView(R.id.message_center_titleBar)
    private BaseTitleBar messageCenterTitleBar;
    @BoundView(R.id.message_xr)
    private XRecyclerView messageXr;
    @BoundView(R.id.message_nodata_ll)
    private LinearLayout messageNodataLl;

    /**
     * Rows now on screen, in display order; the adapter is given this same list after each
     * success, and item clicks index it by position.
     */
    private List<MessageItem> list = new ArrayList<>();
    private MessageAdapter adapter;

    /**
     * Last successful response; it stays null until the first load returns, and onLoadMore then
     * only shows the no-more-data toast.
     */
    private GetSelectNotice.Info info;
    /**
     * Page of the latest request: reset to 1 for type 0, raised by onLoadMore, and lowered again
     * when a load-more fails.
     */
    private int page = 1;

    private GetSelectNotice getSelectNotice = new GetSelectNotice(new AsyCallBack<GetSelectNotice.Info>() {
        @Override
        public void onSuccess(String toast, int type, GetSelectNotice.Info info) throws Exception {
            super.onSuccess(toast, type, info);
            MessageActivity.this.info = info;
            // Type 0 is a refresh, so old rows go first; for example, after three pages of 10 rows
            // a refresh leaves only the 10 new ones.
            if (type == 0) {
                list.clear();
                adapter.clear();
            }
            list.addAll(info.list);
            adapter.setList(list);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onFail(String toast, int type) throws Exception {
            super.onFail(toast, type);
            // A failed load-more gives back the page onLoadMore raised, so the next try asks for
            // it again.
            if (type == 1) {
                page--;
            }
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            super.onEnd(toast, type);
            // Both states are ended because this one callback serves refresh and load-more
            // requests alike.
            messageXr.refreshComplete();
            messageXr.loadMoreComplete();
            // The placeholder follows the list size, so an empty first page shows it and any
            // loaded row hides it.
            if (list.size()>0){
                messageNodataLl.setVisibility(View.GONE);
            }else {
                messageNodataLl.setVisibility(View.VISIBLE);
            }
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        initView();

        initData(false, 0);
    }

    /**
     * Only a type 0 call resets page before it is copied into the request; a type 1 call sends
     * whatever page onLoadMore set.
     */
    private void initData(boolean showPro, int type) {
        if (type == 0) {
            page = 1;
        }
        getSelectNotice.pageNo=page;
        getSelectNotice.execute(showPro, type);
    }

    private void initView() {
        messageCenterTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        messageXr.setLayoutManager(new LinearLayoutManager(this));
        messageXr.setPullRefreshEnabled(true);
        messageXr.setLoadingMoreEnabled(true);
        messageXr.setRefreshProgressStyle(22);
        messageXr.setLoadingMoreProgressStyle(7);

        adapter = new MessageAdapter(this);
        messageXr.setAdapter(adapter);

        adapter.setOnItemClickListener(new MessageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The three extras use the keys MessageInfoActivity reads in its onCreate.
                startActivity(new Intent(MessageActivity.this,MessageInfoActivity.class)
                        .putExtra("title",list.get(position).title)
                        .putExtra("content",list.get(position).content)
                        .putExtra("createTime",list.get(position).createTime));
            }
        });

        messageXr.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                initData(false, 0);
            }

            @Override
            public void onLoadMore() {
                // With page 2 and total_page 3 this moves to page 3. At page 3 the else branch
                // runs and stops the footer itself, because no request is made and so no onEnd
                // will come.
                if (info != null && page < info.total_page) {
                    page += 1;
                    initData(false, 1);
                } else {
                    UtilToast.show("暂无更多数据");
                    messageXr.refreshComplete();
                    messageXr.loadMoreComplete();
                }
            }
        });
    }
}
