/*
 * Runs a shop search screen that starts on a grid of recommended search terms fetched from the
 * server, then swaps to a paged result list once a term is submitted. A search starts from the
 * right-hand title text, a tapped recommendation, pull-to-refresh or load-more, and each of these
 * goes through initData into one reused location-based request. The field `what` carries the
 * request kind through the callbacks. Zero is a fresh first page, which replaces `list`, and one
 * is the next page, which is appended. The fields `page`, `content`, `info` and `list` are shared
 * between the listeners and the response callbacks.
 */
package com.ll.flymouse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.ll.flymouse.BaseApplication;
import com.ll.flymouse.R;
import com.ll.flymouse.adapter.RecommendedSearchAdapter;
import com.ll.flymouse.adapter.SearchAdapter;
import com.ll.flymouse.conn.GetBusinessSelectByLocation;
import com.ll.flymouse.conn.GetSelectRecommend;
import com.ll.flymouse.model.TakeOutItem;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.scale.ScaleScreenHelperFactory;
import com.zcx.helper.util.UtilToast;
import com.zcx.helper.view.AppAdaptGrid;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener {
    @BoundView(isClick = true, value = R.id.left_ll)
    private LinearLayout leftLl;
    @BoundView(isClick = true, value = R.id.right_tv)
    private TextView rightTv;
    @BoundView(R.id.search_et)
    private EditText searchEt;
    @BoundView(R.id.nodata_sv)
    private NestedScrollView nodataSv;
    @BoundView(R.id.recommended_search_ll)
    private LinearLayout recommendedSearchLl;
    @BoundView(R.id.recommended_gridview)
    private AppAdaptGrid recommendedGridview;
    @BoundView(R.id.sousuo_no_iv)
    private ImageView sousuoNoIv;
    @BoundView(R.id.search_rv)
    private XRecyclerView searchRv;
    @BoundView(R.id.titlebar_line)
    private TextView titlebarLine;

    private SearchAdapter adapter;
    private RecommendedSearchAdapter recommendedAdapter;

    /**
     * Filled in place and then followed by notifyDataSetChanged, without being handed to the
     * adapter again after construction.
     */
    private List<String> recommendedList = new ArrayList<>();
    /**
     * Holds every result page loaded so far. Item clicks index into it, so its order must match
     * what the adapter shows.
     */
    private List<TakeOutItem> list = new ArrayList<>();


    public String oneId = "0";
    public String twoId = "0";
    public String content = "";

    //经度
    public String longitude = "";
    //纬度
    public String latitude = "";
    /**
     * Holds a 1-based page number. It is reset to 1 for a fresh search, raised by load-more and
     * lowered again when a load-more fails.
     */
    public int page = 1;

    /**
     * Holds the last successful search response. It stays null until the first result arrives, and
     * until then load-more only shows the no-more-data toast.
     */
    private GetBusinessSelectByLocation.Info info;
    private GetBusinessSelectByLocation getBusinessSelectByLocation = new GetBusinessSelectByLocation(new AsyCallBack<GetBusinessSelectByLocation.Info>() {
        @Override
        public void onSuccess(String toast, int what, GetBusinessSelectByLocation.Info info) throws Exception {
            super.onSuccess(toast, what, SearchActivity.this.info);
            SearchActivity.this.info = info;
            // With zero, the new page replaces the old results. With one, it is appended. For
            // example, 10 items on page 1 followed by 10 on page 2 leave 20 in `list`.
            if (what == 0) {
                list.clear();
            }
            list.addAll(info.list);
            adapter.setList(list);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onFail(String toast, int what) throws Exception {
            super.onFail(toast, what);
            // A failed load-more gives back the page onLoadMore advanced, so the next try asks
            // for it again.
            if (what == 1) {
                page--;
            }
        }

        @Override
        public void onEnd(String toast, int what) throws Exception {
            super.onEnd(toast, what);
            // Both spinners are stopped after every request, on success or failure, since either a
            // refresh or a load-more may have started it.
            searchRv.refreshComplete();
            searchRv.loadMoreComplete();
            // An empty result shows the no-result image and hides the recommendations, so the
            // no-data panel holds only that image.
            if (list.size() > 0) {
                nodataSv.setVisibility(View.GONE);
                searchRv.setVisibility(View.VISIBLE);
            } else {
                nodataSv.setVisibility(View.VISIBLE);
                sousuoNoIv.setVisibility(View.VISIBLE);
                recommendedSearchLl.setVisibility(View.GONE);
                searchRv.setVisibility(View.GONE);
            }
        }
    });
    private GetSelectRecommend getSelectRecommend = new GetSelectRecommend(new AsyCallBack<GetSelectRecommend.Info>() {
        @Override
        public void onSuccess(String toast, int what, GetSelectRecommend.Info info) throws Exception {
            super.onSuccess(toast, what, info);
            recommendedList.clear();
            recommendedList.addAll(info.list);
            recommendedAdapter.notifyDataSetChanged();
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initView();
        // The recommendations load once here. A pull-to-refresh loads them again.
        getSelectRecommend.execute();
    }

    private void initView() {
        ScaleScreenHelperFactory.getInstance().loadViewWidthHeight(titlebarLine, 0, BaseApplication.getstatusBarHeight());
        rightTv.setVisibility(View.VISIBLE);
        rightTv.setText("搜索");
        recommendedAdapter = new RecommendedSearchAdapter(SearchActivity.this, recommendedList);
        recommendedGridview.setAdapter(recommendedAdapter);
        recommendedGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // `content` is set directly, because the text watcher never updates it. Setting
                // the text also fires the watcher, which hides the recommendation panel before the
                // search runs.
                content = recommendedList.get(position);
                searchEt.setText(content);
                searchEt.setSelection(content.length());
                initData(true, 0);
            }
        });
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only swaps panels and sends no request. A blank field brings the recommendations
                // back, while `content` keeps the last submitted term, so a later refresh still
                // searches for that term.
                if (searchEt.getText().toString().trim().equals("")) {
                    nodataSv.setVisibility(View.VISIBLE);
                    recommendedSearchLl.setVisibility(View.VISIBLE);
                    sousuoNoIv.setVisibility(View.GONE);
                    searchRv.setVisibility(View.GONE);
                } else {
                    recommendedSearchLl.setVisibility(View.INVISIBLE);
                    nodataSv.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        searchRv.setLayoutManager(new LinearLayoutManager(this));
        searchRv.setPullRefreshEnabled(true);
        searchRv.setLoadingMoreEnabled(true);
        searchRv.setRefreshProgressStyle(22);
        searchRv.setLoadingMoreProgressStyle(7);
        adapter = new SearchAdapter(SearchActivity.this);
        searchRv.setAdapter(adapter);
        searchRv.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                getSelectRecommend.execute();
                // Re-runs the current `content` from page 1 without a progress dialog.
                initData(false, 0);
            }

            @Override
            public void onLoadMore() {
                // With total_page 3, page 2 advances to 3 and requests it, while page 3 goes to
                // the else branch. That branch stops the spinners itself, since no request runs
                // and onEnd will not fire.
                if (null != info && page < info.total_page) {
                    page++;
                    initData(false, 1);
                } else {
                    UtilToast.show("暂无更多数据");
                    searchRv.refreshComplete();
                    searchRv.loadMoreComplete();
                }
            }
        });
        adapter.setOnItemClickListener(new SearchAdapter.OnItemClickListener() {
            @Override
            public void onItem(int position) {
                startActivity(new Intent(context, ShopInfoActivity.class).putExtra("id", list.get(position).id));
            }
        });
    }

    /**
     * For `what` zero, `page` is reset first so a fresh search always starts at page 1. The
     * request object is shared, so every field is overwritten on each call, with the coordinates
     * read from stored preferences each time.
     */
    private void initData(boolean isProgressDialog, int what) {
        if (what == 0) {
            page = 1;
        }
        getBusinessSelectByLocation.oneId = oneId;
        getBusinessSelectByLocation.twoId = twoId;
        getBusinessSelectByLocation.latitude = BaseApplication.BasePreferences.readLat();
        getBusinessSelectByLocation.longitude = BaseApplication.BasePreferences.readLng();
        getBusinessSelectByLocation.content = content;
        getBusinessSelectByLocation.pageNo = page;
        getBusinessSelectByLocation.execute(isProgressDialog, what);
    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.left_ll) {
            finish();
        } else if (i == R.id.right_tv) {
            // The text is trimmed, so a field holding only spaces counts as empty and sends no
            // request.
            content = searchEt.getText().toString().trim();
            if (content.equals("")) {
                UtilToast.show("请输入搜索内容");
            } else {
                initData(true, 0);
            }
        }
    }
}
