/*
 * Lets a shop owner search their own goods by text and manage each match. Every change in the
 * search field sends a new query with the trimmed text, and each result replaces the whole list.
 * An item can have its status toggled, be opened in AddGoodsActivity, or be deleted after a
 * confirm dialog. A successful toggle or delete re-runs the same search. onResume also re-runs it,
 * so edits made elsewhere show on return.
 */
package com.ll.flymouse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ll.flymouse.BaseApplication;
import com.ll.flymouse.R;
import com.ll.flymouse.adapter.SearchBusinessGoodsAdapter;
import com.ll.flymouse.conn.GetBusinessGoodsDelete;
import com.ll.flymouse.conn.GetSearchBusinessGoods;
import com.ll.flymouse.conn.GetUpdateByGoodsStatus;
import com.ll.flymouse.dialog.EmptyDialog;
import com.ll.flymouse.model.BusinessGoodsItem;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.scale.ScaleScreenHelperFactory;
import com.zcx.helper.util.UtilToast;

import java.util.ArrayList;
import java.util.List;

public class SearchBusinessGoodsActivity extends BaseActivity implements View.OnClickListener {
    @BoundView(isClick = true, value = R.id.left_ll)
    private LinearLayout leftLl;

    @BoundView(R.id.titlebar_line)
    private TextView titlebarLine;
    @BoundView(R.id.search_ll)
    private LinearLayout searchLl;
    @BoundView(R.id.search_et)
    private EditText searchEt;
    @BoundView(R.id.search_business_goods_rv)
    private RecyclerView searchBusinessGoodsRv;
    @BoundView(R.id.search_business_goods_nodata_ll)
    private LinearLayout searchBusinessGoodsNodataLl;
    private SearchBusinessGoodsAdapter adapter;
    /**
     * Replaced as a whole on each result. The positions passed to the adapter callbacks index into
     * it.
     */
    public List<BusinessGoodsItem> list = new ArrayList<>();
    private GetBusinessGoodsDelete getBusinessGoodsDelete = new GetBusinessGoodsDelete(new AsyCallBack<Object>() {
        @Override
        public void onSuccess(String toast, int what, Object info) throws Exception {
            super.onSuccess(toast, what, info);
            // Reloads with the current `searchStr` so the deleted item drops out of the list.
            initData();
        }

        @Override
        public void onEnd(String toast, int what) throws Exception {
            super.onEnd(toast, what);
            // The server message is shown from onEnd, so it appears on success and on failure
            // alike.
            UtilToast.show(toast);
        }
    });
    private GetUpdateByGoodsStatus getUpdateByGoodsStatus = new GetUpdateByGoodsStatus(new AsyCallBack<Object>() {
        @Override
        public void onSuccess(String toast, int what, Object info) throws Exception {
            super.onSuccess(toast, what, info);
            initData();
        }

        @Override
        public void onEnd(String toast, int what) throws Exception {
            super.onEnd(toast, what);
            UtilToast.show(toast);
        }
    });

    private GetSearchBusinessGoods getSearchBusinessGoods = new GetSearchBusinessGoods(new AsyCallBack<GetSearchBusinessGoods.Info>() {
        @Override
        public void onSuccess(String toast, int what, GetSearchBusinessGoods.Info info) throws Exception {
            super.onSuccess(toast, what, info);
            // Both `list` and the adapter are cleared before refilling, so each response replaces
            // the old results rather than adding to them.
            list.clear();
            adapter.clear();
            list.addAll(info.list);
            adapter.setList(list);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onEnd(String toast, int what) throws Exception {
            super.onEnd(toast, what);
            // Runs after every search, so an empty response shows the no-data layout even if an
            // earlier search had results.
            if (list.size() > 0) {
                searchBusinessGoodsNodataLl.setVisibility(View.GONE);
            } else {
                searchBusinessGoodsNodataLl.setVisibility(View.VISIBLE);
            }
        }
    });
    /**
     * Holds the last trimmed search text. It is empty at first, so the query from onResume right
     * after onCreate sends empty content.
     */
    private String searchStr = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_business_goods);
        initView();
    }

    private void initView() {
        ScaleScreenHelperFactory.getInstance().loadViewWidthHeight(titlebarLine, 0, BaseApplication.getstatusBarHeight());
        searchLl.setBackgroundResource(R.drawable.bg_circle20_grayea_white);
        searchEt.setHint(getResources().getString(R.string.business_search_hint));
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke that leaves non-blank text sends a query. Clearing the field only
                // shows the hint toast, and the previous results stay on screen.
                searchStr = searchEt.getText().toString().trim();
                if (searchStr.equals("")) {
                    UtilToast.show(getResources().getString(R.string.business_search_hint));
                } else {
                    initData();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        searchBusinessGoodsRv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SearchBusinessGoodsAdapter(this);
        searchBusinessGoodsRv.setAdapter(adapter);
        //状态改变触发事件
        adapter.setOnItemClickListener(new SearchBusinessGoodsAdapter.OnItemClickListener() {
            @Override
            public void onItemType(int position) {
                String goodsStatus;
                // Flips the status. "0" becomes "1", and any other value, such as "1", becomes
                // "0". The list is reloaded once the update succeeds.
                if (list.get(position).goodsStatus.equals("0")) {
                    goodsStatus = "1";
                } else {
                    goodsStatus = "0";
                }
                getUpdateByGoodsStatus.id = list.get(position).id;
                getUpdateByGoodsStatus.goodsStatus = goodsStatus;
                getUpdateByGoodsStatus.execute();
            }

            @Override
            public void onItemSelect(int position) {
                startActivity(new Intent(SearchBusinessGoodsActivity.this, AddGoodsActivity.class).putExtra("id", list.get(position).id));
            }

            @Override
            public void onItemDelete(int position) {
                EmptyDialog dialog = new EmptyDialog(SearchBusinessGoodsActivity.this) {
                    @Override
                    protected void onRight() {
                        // `position` is read when the right button is pressed, so the item is
                        // looked up at that moment.
                        getBusinessGoodsDelete.id = list.get(position).id;
                        getBusinessGoodsDelete.execute();
                    }

                    @Override
                    protected void onLeft() {
                        dismiss();
                    }
                };
                dialog.setTitle("确定要删除该商品？");
                dialog.setLeftText("取消");
                dialog.setRightText("确定");
                dialog.show();
            }
        });

    }

    private void initData() {
        // The shop id is read from stored preferences on each call, which limits results to the
        // current shop's goods.
        getSearchBusinessGoods.businessId = BaseApplication.BasePreferences.readShopId();
        getSearchBusinessGoods.content = searchStr;
        getSearchBusinessGoods.execute();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs after onCreate and again on return from AddGoodsActivity, so the list
        // reflects any edits made there.
        initData();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.left_ll) {
            finish();
        }
    }
}
