/*
 * Shows the user's saved addresses in a pull-to-refresh list, in one of two modes picked by the
 * intent's type extra. With type 1 the screen acts as a picker: tapping a row returns that
 * AddressItem as the addressData extra with RESULT_OK, while delete and edit only show a toast.
 * Otherwise rows can be deleted after a confirmation dialog or opened in NewAddressActivity for
 * editing, and the title bar's right button opens it for a new address. The list is fetched by
 * user id on create, on every resume, on pull-to-refresh and after a successful delete.
 */
package com.ll.flymouse.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.ll.flymouse.BaseApplication;
import com.ll.flymouse.R;
import com.ll.flymouse.adapter.AddressAdapter;
import com.ll.flymouse.conn.GetAddress;
import com.ll.flymouse.conn.GetAddressDelete;
import com.ll.flymouse.dialog.EmptyDialog;
import com.ll.flymouse.model.AddressInfo;
import com.ll.flymouse.model.AddressItem;
import com.ll.flymouse.view.BaseTitleBar;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.util.UtilToast;

import java.util.ArrayList;
import java.util.List;

/**
 * @decibe 地址管理
 */
public class AddressActivity extends BaseActivity implements View.OnClickListener {

    @BoundView(R.id.address_titleBar)
    private BaseTitleBar addressTitleBar;
    @BoundView(R.id.addressXR)
    private XRecyclerView addressXR;
    @BoundView(R.id.noData_ll)
    private LinearLayout noDataLl;

    private AddressAdapter adapter;
    /**
     * Activity-side copy of the rows; positions from the adapter callbacks index into it, and it
     * is passed to adapter.setList after each fetch.
     */
    private List<AddressItem> list = new ArrayList<>();
    //获取地址
    private GetAddress getAddress = new GetAddress(new AsyCallBack<AddressInfo>() {
        @Override
        public void onSuccess(String toast, int type, AddressInfo info) throws Exception {
            super.onSuccess(toast, type, info);
            list.clear();
            list.addAll(info.list);
            adapter.setList(list);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            super.onEnd(toast, type);
            // Both refresh and load-more states are ended whether the request succeeded or failed,
            // so the pull indicator also stops after a failure.
            addressXR.refreshComplete();
            addressXR.loadMoreComplete();
            // Decided from list after every fetch; a failed fetch leaves list unchanged, so the
            // placeholder reflects the last successful load.
            if (list.size() > 0) {
                noDataLl.setVisibility(View.GONE);
            } else {
                noDataLl.setVisibility(View.VISIBLE);
            }
        }
    });
    //删除地址
    private GetAddressDelete getAddressDelete = new GetAddressDelete(new AsyCallBack<Object>() {
        @Override
        public void onSuccess(String toast, int type, Object o) throws Exception {
            super.onSuccess(toast, type, o);
            initData(false);
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            super.onEnd(toast, type);
            UtilToast.show(toast);
        }
    });
    /**
     * Only the value 1 switches to picker mode; 0 and any other value behave as manage mode.
     */
    private int inType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        inType = getIntent().getIntExtra("type", 0);
        initView();
        // onResume runs right after onCreate and fetches again; only this first call passes true.
        initData(true);
    }

    private void initView() {
        addressTitleBar.setRightImageResource(R.mipmap.add, 34, 34);
        addressTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        addressTitleBar.setRightLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // type 0 with an empty id opens NewAddressActivity for a new address, while
                // updateClick passes type 1 and the row's id for editing.
                startActivity(new Intent(AddressActivity.this, NewAddressActivity.class).putExtra("type", 0).putExtra("id", ""));
            }
        });
        addressXR.setLayoutManager(new LinearLayoutManager(this));
        addressXR.setPullRefreshEnabled(true);
        // Each fetch replaces the whole list, so load-more is off and onLoadMore does nothing.
        addressXR.setLoadingMoreEnabled(false);
        addressXR.setRefreshProgressStyle(22);
        addressXR.setLoadingMoreProgressStyle(7);
        adapter = new AddressAdapter(this);
        addressXR.setAdapter(adapter);
        addressXR.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                initData(false);
            }

            @Override
            public void onLoadMore() {

            }
        });
        adapter.setOnItemClickListener(new AddressAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Only picker mode returns a result; in manage mode a row tap does nothing.
                if (inType == 1) {
                    AddressItem item = list.get(position);
                    Intent intent = new Intent();
                    intent.putExtra("addressData", item);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }

            @Override
            public void deleteClick(int position) {
                if (inType == 1) {
                    UtilToast.show("暂不可修改地址");
                } else {
                    EmptyDialog emptyDialog = new EmptyDialog(AddressActivity.this) {
                        @Override
                        protected void onRight() {
                            // The address id is read from list when the user confirms, not when
                            // the dialog opens.
                            getAddressDelete.id = list.get(position).id;
                            getAddressDelete.execute();
                            dismiss();
                        }

                        @Override
                        protected void onLeft() {
                            dismiss();
                        }
                    };
                    emptyDialog.setTitle("是否删除该地址");
                    emptyDialog.setLeftText("取消");
                    emptyDialog.setRightText("确定");
                    emptyDialog.show();
                }
            }

            @Override
            public void updateClick(int position) {
                if (inType == 1) {
                    UtilToast.show("暂不可修改地址");
                } else {
                    startActivity(new Intent(AddressActivity.this, NewAddressActivity.class).putExtra("type", 1).putExtra("id", list.get(position).id));
                }
            }
        });
    }

    private void initData(boolean isShowDialog) {
        // Addresses are requested by the user id stored in preferences.
        getAddress.userId = BaseApplication.BasePreferences.readUID();
        getAddress.execute(isShowDialog);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads whenever the screen comes back to the front, such as after saving in
        // NewAddressActivity.
        initData(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_ll:
                finish();
                break;
        }
    }
}
