/*
 * Displays a shop's details. Once the activity exists, it reads the shop id from the arguments,
 * sets up a horizontal picture list and fires GetBusinessSelectById. The request's success
 * callback fills the text views, refills the picture adapter and stores the phone, licence and
 * security values. A tap on the call row opens the dialer with the stored phone, and a tap on the
 * licence row opens BusinessQualificationActivity with the stored values. Until the request
 * succeeds those stored fields hold empty strings, so early taps pass empty data.
 */
package com.ll.flymouse.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ll.flymouse.R;
import com.ll.flymouse.activity.BusinessQualificationActivity;
import com.ll.flymouse.adapter.ShopInfoPicAdapter;
import com.ll.flymouse.conn.GetBusinessSelectById;
import com.ll.flymouse.model.ShopPicItem;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.fragment.AppV4Fragment;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.view.AppAdaptRecycler;

import java.util.ArrayList;
import java.util.List;

public class BusinessFragment extends AppV4Fragment implements View.OnClickListener {
    @BoundView(R.id.shopIcon_rv)
    private AppAdaptRecycler shopIconRv;
    @BoundView(R.id.shopinfo_address_tv)
    private TextView shopinfoAddressTv;
    @BoundView(R.id.category_tv)
    private TextView categoryTv;
    @BoundView(R.id.business_hours_tv)
    private TextView businessHoursTv;
    @BoundView(value = R.id.call_shopPhone_ll, isClick = true)
    private LinearLayout callShopPhoneLl;
    @BoundView(R.id.business_services_tv)
    private TextView businessServicesTv;
    @BoundView(R.id.notice_tv)
    private TextView noticeTv;
    @BoundView(isClick = true, value = R.id.license_rl)
    private RelativeLayout licenseRl;

    /**
     * Public list handed to the adapter through setList; the callback clears and refills it on
     * each successful response.
     */
    public List<ShopPicItem> list = new ArrayList<>();
    private ShopInfoPicAdapter adapter;


    /**
     * Stays empty when the fragment has no arguments; Bundle.getString yields null if the
     * arguments lack the id key.
     */
    private String id="";

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();//从activity传过来的Bundle
        if (bundle != null) {
            id = bundle.getString("id");//getString()返回指定key的值
        }
        initView();
        initData();
    }

    private void initData(){
        // The request object is built once as a field, so its id must be assigned before execute
        // for each load.
        getBusinessSelectById.id=id;
        getBusinessSelectById.execute();
    }

    private void initView() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        shopIconRv.setLayoutManager(mLayoutManager);
        adapter = new ShopInfoPicAdapter(getActivity());
        shopIconRv.setAdapter(adapter);
    }

    private String businessPhone = "";

    public static final int REQUEST_CODE_ASK_CALL_PHONE = 123;
    /**
     * Built when the fragment is constructed; the callback writes to the bound views and the
     * adapter, so it relies on initView having run first, which onActivityCreated does before
     * initData.
     */
    private GetBusinessSelectById getBusinessSelectById =  new GetBusinessSelectById(new AsyCallBack<GetBusinessSelectById.Info>(){
        @Override
        public void onSuccess(String toast, int type, GetBusinessSelectById.Info info) throws Exception {
            super.onSuccess(toast, type, info);
            // The address joins city, area and street with no separator, e.g. city "A", area "B",
            // street "C" gives "ABC".
            shopinfoAddressTv.setText(info.city+info.area+info.businessAddress);
            categoryTv.setText("商家品类: "+ info.oneContent + "/" +info.twoContent);
            businessHoursTv.setText("营业时间: " + info.businessTime);
            businessPhone = info.businessPhone;
            businessServicesTv.setText(info.serviceContent);
            noticeTv.setText(info.noticeContent);
            // The list and the adapter are both cleared before the new pictures are added, so a
            // repeated success replaces the pictures instead of appending to them.
            list.clear();
            adapter.clear();
            list.addAll(info.list);
            adapter.setList(list);
            adapter.notifyDataSetChanged();
            businessLicense = info.businessLicense;
            businessSecurity = info.businessSecurity;
        }
    });

    private String businessLicense = "";
    private String businessSecurity = "";

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.call_shopPhone_ll:
                 onCall(businessPhone);
                break;
            case R.id.license_rl:
                startActivity(new Intent(getActivity(), BusinessQualificationActivity.class).
                        putExtra("businessLicense",businessLicense).putExtra("businessSecurity",businessSecurity));
                break;
        }

    }

    /**
     * Every branch ends in callDirectly, so the result is the same whatever the SDK level or
     * permission state.
     */
    public void onCall(String phone) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                // The dialer (ACTION_DIAL) needs no CALL_PHONE permission, so it opens without it
                // too.
                callDirectly(phone);
            } else {
                callDirectly(phone);
            }
        } else {
            callDirectly(phone);
        }
    }

    private void callDirectly(String phone) {
        // ACTION_DIAL only prefills the number in the dialer, and the user still places the call;
        // a null phone gives "tel:null", and an empty one gives "tel:".
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phone));
        // resolveActivity returns null when no installed app handles the dial Intent; in that case
        // nothing is started, so startActivity cannot throw ActivityNotFoundException.
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(intent);
        }
    }


    @Override
    protected int layoutId() {
        return R.layout.fragment_business;
    }
}
