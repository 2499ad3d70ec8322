/*
 * Shows the profile page. It has a header filled from a GetSelectUser request keyed by the stored
 * user id, shortcut rows that open other screens, and a list whose positions map to feedback, two
 * web agreements, contact and logout. initData sends the request on creation and again on each
 * pull-to-refresh. The success callback loads the avatar as a bordered circle and sets the user
 * name. Logout clears the stored id, sends the MessagesReceiver broadcast, opens
 * ChooseIdentityActivity and finishes MainActivity.
 */
package com.ll.flymouse.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.ll.flymouse.BaseApplication;
import com.ll.flymouse.R;
import com.ll.flymouse.activity.AddressActivity;
import com.ll.flymouse.activity.BannerWebActivity;
import com.ll.flymouse.activity.ChooseIdentityActivity;
import com.ll.flymouse.activity.FeedBackActivity;
import com.ll.flymouse.activity.MainActivity;
import com.ll.flymouse.activity.MyCustomerServiceActivity;
import com.ll.flymouse.activity.MyWalletActivity;
import com.ll.flymouse.activity.PersonalInfoActivity;
import com.ll.flymouse.activity.SetActivity;
import com.ll.flymouse.adapter.MineAdapter;
import com.ll.flymouse.conn.GetSelectUser;
import com.ll.flymouse.dialog.EmptyDialog;
import com.ll.flymouse.receiver.MessagesReceiver;
import com.ll.flymouse.util.AppManager;
import com.ll.flymouse.view.GlideCircleWithBorder;
import com.ll.flymouse.view.VpSwipeRefreshLayout;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.fragment.AppV4Fragment;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.view.AppAdaptList;

/**
 * Listens for clicks on the rows bound with isClick = true and for the swipe layout's refresh
 * gesture.
 */
public class MineFragment extends AppV4Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    @BoundView(isClick = true, value = R.id.mine_user_ll)
    private LinearLayout mineUserLl;//用户信息
    @BoundView(R.id.mine_user_iv)
    private ImageView mineUserIv;
    @BoundView(R.id.mine_username_tv)
    private TextView mineUsernameTv;
    @BoundView(R.id.mine_sign_tv)
    private TextView mineSignTv;
    @BoundView(isClick = true, value = R.id.mine_set_ll)
    private LinearLayout mineSetLl;//系统设置
    @BoundView(R.id.mine_srll)
    private VpSwipeRefreshLayout mineSrll;
    @BoundView(R.id.mine_listview)
    private AppAdaptList mineListview;
    private MineAdapter adapter;
    @BoundView(isClick = true, value = R.id.my_wallet_ll)
    private LinearLayout myWalletLl;//钱包
    @BoundView(isClick = true, value = R.id.my_address_ll)
    private LinearLayout myAddressLl;//地址
    @BoundView(isClick = true, value = R.id.my_order_ll)
    private LinearLayout myOrderLl;//订单
    private String username = "";
    /**
     * One request object is reused by every initData call, so its id field is overwritten before
     * each execute.
     */
    private GetSelectUser getSelectUser = new GetSelectUser(new AsyCallBack<GetSelectUser.Info>() {
        @Override
        public void onSuccess(String toast, int type, GetSelectUser.Info info) throws Exception {
            super.onSuccess(toast, type, info);
            // 页面已离开（如退出登录后）时不再绘制
            if (getActivity() == null) {
                return;
            }
            // Circle crop first, then GlideCircleWithBorder with width 2 and the blue_a4c9ff
            // colour, drawn into mineUserIv.
            Glide.with(getActivity())
                    .asBitmap()
                    .load(info.img)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .transform(new GlideCircleWithBorder(getActivity(), 2, getResources().getColor(R.color.blue_a4c9ff)))
                    .into(mineUserIv);
            username = info.username;
            mineUsernameTv.setText(info.username);
        }
    });

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initData();
    }

    private void initData() {
        // After logout the stored id is an empty string, and it is sent as it is.
        getSelectUser.id = BaseApplication.BasePreferences.readUID();
        getSelectUser.execute();
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_mine;
    }

    private void initView() {
        mineSignTv.setText("填满了肚子，人就不会空虚");
        mineSrll.setOnRefreshListener(this);
        mineSrll.setColorSchemeResources(R.color.mainColor);
        adapter = new MineAdapter(getActivity());
        mineListview.setAdapter(adapter);
        mineListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 to 4 each have one action; any other position does nothing.
                switch (position) {
                    case 0://意见反馈
                        startVerifyActivity(FeedBackActivity.class);
                        break;
                    case 1://隐私协议
                        // Both agreements open in BannerWebActivity through jumpWeb, each with a
                        // fixed title.
                        jumpWeb("隐私协议", "http://203.0.113.10:8082/app/xieyi.html");

                        break;
                    case 2://服务协议
                        jumpWeb("服务协议", "http://203.0.113.10:8082/app/fuwuxieyi.html");
                        break;
                    case 3://联系我们
                        startVerifyActivity(MyCustomerServiceActivity.class);
                        break;
                    case 4:
                        EmptyDialog emptyDialog = new EmptyDialog(getActivity()) {
                            @Override
                            protected void onRight() {
                                // Logout runs in this order: clear the stored id, broadcast
                                // MessagesReceiver.ACTION, open the identity chooser, finish
                                // MainActivity through AppManager, then clear the tag.
                                BaseApplication.BasePreferences.saveUID("");
                                BaseApplication.INSTANCE.sendBroadcast(new Intent(MessagesReceiver.ACTION));
                                startVerifyActivity(ChooseIdentityActivity.class);
                                AppManager.getAppManager().finishActivity(MainActivity.class);
                            BaseApplication.setTagUtils.clearTag();

                            }

                            @Override
                            protected void onLeft() {
                            }
                        };
                        emptyDialog.setTitle("确定要退出此账号么？");
                        emptyDialog.setLeftText("取消");
                        emptyDialog.setRightText("确定");
                        emptyDialog.show();
                        break;
                }
            }
        });
    }

    /**
     * Passes url as the linkurl extra and title as the title extra.
     */
    private void jumpWeb(String title, String url) {
        Intent intent=new Intent(getActivity(), BannerWebActivity.class);
        intent.putExtra("linkurl",url);
        intent.putExtra("title",title);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mine_set_ll://设置
                startVerifyActivity(SetActivity.class);
                break;
            case R.id.mine_user_ll://个人信息
                startVerifyActivity(PersonalInfoActivity.class);
                break;
            case R.id.my_wallet_ll://钱包
                startVerifyActivity(MyWalletActivity.class);
                break;
            case R.id.my_address_ll://地址
                startVerifyActivity(AddressActivity.class);
                break;
            case R.id.my_order_ll://订单
                // MainActivity.main is a static reference; when it is null the tap does nothing,
                // and otherwise bottom index 2 is selected.
                if (MainActivity.main != null) {
                    MainActivity.main.setBottom(2);
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        // setRefreshing(false) runs right after the request is sent, not from its callback.
        initData();
        mineSrll.setRefreshing(false);
    }
}
