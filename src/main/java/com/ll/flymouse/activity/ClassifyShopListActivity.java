/*
 * Shows a paged, pull-to-refresh list of shops for one category, filtered by category ids, search
 * text and the stored location. onCreate reads a theme color, the second-level id and a title from
 * the Intent, styles the title bar with them, then requests page 1. One request object is reused
 * for every call: initData copies the current filters and page into it, and the method code passed
 * to execute (0 replaces the list, 1 appends) comes back to the callback, which decides whether to
 * clear first.
 */
package com.ll.flymouse.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.ll.flymouse.BaseApplication;
import com.ll.flymouse.R;
import com.ll.flymouse.adapter.ClassfilyShopListAdapter;
import com.ll.flymouse.conn.GetBusinessSelectByLocation;
import com.ll.flymouse.model.TakeOutItem;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.scale.ScaleScreenHelperFactory;
import com.zcx.helper.util.UtilToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品分类的商家列表
 */
public class ClassifyShopListActivity extends BaseActivity implements View.OnClickListener {

    @BoundView(R.id.left_img)
    private ImageView leftImg;
    @BoundView(value = R.id.left_ll, isClick = true)
    private LinearLayout leftLl;
    @BoundView(R.id.title_tv)
    private TextView titleTv;
    @BoundView(R.id.classfily_titlebar_line)
    private TextView titlebarLine;
    @BoundView(R.id.titlebar_rl)
    private RelativeLayout titlebarRl;

    @BoundView(R.id.classfily_shop_rv)
    private XRecyclerView classfilyShopRv;

    private List<TakeOutItem> list = new ArrayList<>();
    private String color = "";
    private String title = "";
    /**
     * Filters copied into every request; within this class oneId and content keep these defaults,
     * while twoId is replaced from the Intent.
     */
    public String oneId = "0";
    public String twoId = "0";
    public String content = "";

    public String longitude = "";
    public String latitude = "";

    @BoundView(value = R.id.search_ll, isClick = true)//搜索
    private LinearLayout searchLl;
    @BoundView(R.id.bj_tv)
    private TextView bjTv;

    private ClassfilyShopListAdapter adapter;
    private GetBusinessSelectByLocation.Info info;
    /**
     * Page number, starting at 1, of the last requested page; onLoadMore raises it before asking
     * for the next one.
     */
    public int page = 1;

    private GetBusinessSelectByLocation getBusinessSelectByLocation = new GetBusinessSelectByLocation(new AsyCallBack<GetBusinessSelectByLocation.Info>() {
        @Override
        public void onSuccess(String toast, int method, GetBusinessSelectByLocation.Info info) throws Exception {
            super.onSuccess(toast, method, ClassifyShopListActivity.this.info);
            // The latest response is kept so onLoadMore can compare page with total_page.
            ClassifyShopListActivity.this.info = info;
            // Method 0 is the first load or a pull-to-refresh, so old rows are dropped to avoid
            // duplicating page 1.
            if (method == 0) {
                list.clear();
            }
            list.addAll(info.list);
            adapter.setList(list);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onFail(String toast, int method) throws Exception {
            super.onFail(toast, method);
            // A failed load-more gives back the page onLoadMore advanced, so the next try asks
            // for it again.
            if (method == 1) {
                page--;
            }
        }

        @Override
        public void onEnd(String toast, int what) throws Exception {
            super.onEnd(toast, what);
            // Both spinners are stopped because this callback does not know which gesture started
            // the request.
            classfilyShopRv.refreshComplete();
            classfilyShopRv.loadMoreComplete();
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classfily_shop_list);
        // iniView parses this value, so the extra must be present and a color string that
        // Color.parseColor accepts, such as #ffffff.
        color = getIntent().getStringExtra("color");
        twoId = getIntent().getStringExtra("twoId");
        title = getIntent().getStringExtra("title");
        // The view and adapter are set up before the first request so the callback has an adapter
        // to fill.
        iniView();
        initData(true, 0);
    }

    private void iniView() {
        // The line is sized to the status bar height so the chosen color also fills the area
        // behind the status bar.
        ScaleScreenHelperFactory.getInstance().loadViewWidthHeight(titlebarLine, 0, BaseApplication.getstatusBarHeight());
        titlebarLine.setBackgroundColor(Color.parseColor(color));
        titlebarRl.setBackgroundColor(Color.parseColor(color));
        bjTv.setBackgroundColor(Color.parseColor(color));

        // Only this exact lower-case white string switches to dark text and icons; any other value
        // gets white text and the light back icon.
        if (color.equals("#ffffff")) {
            titleTv.setTextColor(getResources().getColor(R.color.black));
            searchLl.setBackgroundResource(R.drawable.bg_circle20_grayf7f7f8);
            leftImg.setImageResource(R.mipmap.back_h);
        } else {
            titleTv.setTextColor(getResources().getColor(R.color.white));
            searchLl.setBackgroundResource(R.drawable.bg_circle20_white);
            leftImg.setImageResource(R.mipmap.back_b);
        }
        titleTv.setText(title);

        classfilyShopRv.setLayoutManager(new LinearLayoutManager(this));
        classfilyShopRv.setPullRefreshEnabled(true);
        classfilyShopRv.setLoadingMoreEnabled(true);
        classfilyShopRv.setRefreshProgressStyle(22);
        classfilyShopRv.setLoadingMoreProgressStyle(7);

        adapter = new ClassfilyShopListAdapter(this);
        classfilyShopRv.setAdapter(adapter);
        classfilyShopRv.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                initData(false, 0);
            }

            @Override
            public void onLoadMore() {
                // Example: with total_page 3, page 3 shows the toast, while page 2 becomes 3 and
                // an append request is sent; info is null until a request has succeeded.
                if (info == null || page >= info.total_page) {
                    UtilToast.show("暂无更多数据");
                    // No request is sent on this path, so onEnd will not run and the spinners must
                    // be stopped here.
                    classfilyShopRv.refreshComplete();
                    classfilyShopRv.loadMoreComplete();
                } else {
                    page++;
                    initData(false, 1);
                }
            }
        });

        adapter.setOnItemClickListener(new ClassfilyShopListAdapter.OnItemClickListener() {
            @Override
            public void onItem(int position) {
                // The position indexes this activity's list, the same list handed to the adapter
                // in onSuccess.
                startActivity(new Intent(context, ShopInfoActivity.class).putExtra("id", list.get(position).id));
            }
        });
    }

    /**
     * Method 0 resets to page 1; method 1 sends the page onLoadMore already advanced.
     */
    private void initData(boolean isShowDialog, int method) {
        if (method == 0) {
            page = 1;
        }
        getBusinessSelectByLocation.oneId = oneId;
        getBusinessSelectByLocation.twoId = twoId;
        // Coordinates come from the stored preferences, not from the longitude and latitude fields
        // of this class.
        getBusinessSelectByLocation.latitude = BaseApplication.BasePreferences.readLat();
        getBusinessSelectByLocation.longitude = BaseApplication.BasePreferences.readLng();
        getBusinessSelectByLocation.content = content;
        getBusinessSelectByLocation.pageNo = page;
        getBusinessSelectByLocation.execute(isShowDialog, method);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_ll:
                finish();
                break;
            case R.id.search_ll:
                startVerifyActivity(SearchActivity.class);
                break;
        }
    }
}
