/*
 * Lets the user add a new delivery address or edit and delete an existing one, picking the region
 * from a three-level list and the contact from the phone's contacts. onCreate reads "type" and
 * "id" from the intent: type 1 loads the stored address through getAddressInfo and fills the form,
 * while 0 leaves the form empty. In both modes getAgencyAddress fills three index-aligned lists
 * that feed the region picker, and the choice there sets province, city and area. The text
 * watchers and the picker call addressHint, which enables the save button only when name, phone,
 * detailed address and province are present. Save validates the input and sends an insert or an
 * update depending on inType, and every request callback closes the screen on success.
 */
package com.ll.flymouse.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.ll.flymouse.BaseApplication;
import com.ll.flymouse.R;
import com.ll.flymouse.conn.GetAddressDelete;
import com.ll.flymouse.conn.GetAddressInfo;
import com.ll.flymouse.conn.GetAddressInsert;
import com.ll.flymouse.conn.GetAddressUpdate;
import com.ll.flymouse.conn.GetAgencyAddress;
import com.ll.flymouse.model.AddressItem;
import com.ll.flymouse.model.LocationData;
import com.ll.flymouse.view.BaseTitleBar;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.util.UtilToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 新建地址页面
 */
public class NewAddressActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code handed to addPermissByPermissionList when the select-contacts row is tapped.
     */
    private final static int PERMISS_CONTACT = 1;
    @BoundView(R.id.new_address_titleBar)
    private BaseTitleBar newAddressTitleBar;
    @BoundView(R.id.contacts_et)
    private EditText contactsEt;
    @BoundView(R.id.phone_number_et)
    private EditText phoneNumberEt;
    @BoundView(isClick = true, value = R.id.adress_suozaiqu_rl)
    private RelativeLayout adressSuozaiquRl;
    @BoundView(R.id.adress_suozaiqu_tv)
    private TextView adressSuozaiquTv;
    @BoundView(R.id.detailed_address_et)
    private EditText detailedAddressEt;
    @BoundView(isClick = true, value = R.id.select_contacts_ll)
    private LinearLayout selectContactsLl;
    @BoundView(isClick = true, value = R.id.save_tv)
    private TextView saveTv;
    @BoundView(R.id.add_address_ll)
    private LinearLayout addAddressLl;

    private InputMethodManager inputMethodManager;

    /**
     * Holds the LocationData returned under request code 1001; its fields are copied into the
     * region, address and coordinate fields below.
     */
    private LocationData searchAddress;
    /**
     * Deletes the address whose id is set just before execute; a successful delete closes the
     * screen, and onEnd shows the toast text the request reports.
     */
    private GetAddressDelete getAddressDelete = new GetAddressDelete(new AsyCallBack<Object>() {
        @Override
        public void onSuccess(String toast, int type, Object object) throws Exception {
            super.onSuccess(toast, type, object);
            finish();
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            super.onEnd(toast, type);
            UtilToast.show(toast);
        }
    });
    /**
     * Insert request used only in add mode; the save branch fills all its fields right before
     * execute.
     */
    private GetAddressInsert getAddressInsert = new GetAddressInsert(new AsyCallBack<AddressItem>() {
        @Override
        public void onSuccess(String toast, int type, AddressItem object) throws Exception {
            super.onSuccess(toast, type, object);
            finish();
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            super.onEnd(toast, type);
            UtilToast.show(toast);
        }
    });
    /**
     * Update request used in edit mode; it also carries the address id, so it changes that record
     * instead of creating a new one.
     */
    private GetAddressUpdate getAddressUpdate = new GetAddressUpdate(new AsyCallBack<Object>() {
        @Override
        public void onSuccess(String toast, int type, Object object) throws Exception {
            super.onSuccess(toast, type, object);
            finish();
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            super.onEnd(toast, type);
            UtilToast.show(toast);
        }
    });
    private GetAddressInfo getAddressInfo = new GetAddressInfo(new AsyCallBack<GetAddressInfo.AddressInfo>() {
        @Override
        public void onSuccess(String toast, int type, GetAddressInfo.AddressInfo info) throws Exception {
            super.onSuccess(toast, type, info);
            adressSuozaiquTv.setVisibility(View.VISIBLE);
            adressSuozaiquTv.setText(info.province + info.city + info.area);
            detailedAddressEt.setText(info.address);
            contactsEt.setText(info.name);
            phoneNumberEt.setText(info.tel);
            province = info.province;
            city = info.city;
            area = info.area;
            address = info.address;
            latitude = info.latitude;
            longitude = info.longitude;
            defaultAddress = info.defaultAddress;
            saveTv.setBackgroundResource(R.drawable.bg_circle5_maincolor);
            saveTv.setEnabled(true);
            addAddressLl.setVisibility(View.GONE);
        }
    });
    /**
     * provinceItems[i] names province i; options2Items[i] holds its cities and options3Items[i][j]
     * holds the areas of city j, and the picker relies on this index alignment.
     */
    private List<String> provinceItems = new ArrayList<>();
    public ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    public ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
    /**
     * Clears each list before refilling it, so a repeated response replaces the data instead of
     * appending it; the province names are taken from object.list in order to line up with the
     * nested lists copied next.
     */
    private GetAgencyAddress getAgencyAddress = new GetAgencyAddress(new AsyCallBack<GetAgencyAddress.Info>() {
        @Override
        public void onSuccess(String toast, int type, GetAgencyAddress.Info object) throws Exception {
            super.onSuccess(toast, type, object);
            provinceItems.clear();
            for (int i = 0; i < object.list.size(); i++) {
                provinceItems.add(object.list.get(i).name);
            }
            options2Items.clear();
            options2Items.addAll(object.options2Items);
            options3Items.clear();
            options3Items.addAll(object.options3Items);
        }
    });
    /**
     * Id of the address being edited or deleted, read from the intent extra "id".
     */
    private String id = "";
    /**
     * 0 is add mode; any other value is handled as edit mode by initView and save, but only 1
     * triggers loading the stored address.
     */
    private int inType = 0;
    /**
     * Built on the first picker open and reused afterwards.
     */
    private OptionsPickerView pickerView;
    /**
     * An empty province means no region has been chosen yet, and it blocks save both in
     * addressHint and in the save checks.
     */
    private String province = "";
    private String city = "";
    private String area = "";
    private String address = "";
    private String latitude = "";
    private String longitude = "";
    /**
     * Keeps the loaded value in edit mode so an update does not change the default flag; it is
     * sent as a string, e.g. 0 becomes "0".
     */
    public int defaultAddress = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_address);
        // Falls back to 0, add mode, when the extra is missing.
        inType = getIntent().getIntExtra("type", 0);
        id = getIntent().getStringExtra("id");
        initView();
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Region data is requested in both modes, because the picker can also be used while
        // editing.
        getAgencyAddress.execute(false);
        if (inType == 1) {
            initData();
        }
    }

    private void initData() {
        getAddressInfo.id = id;
        getAddressInfo.execute();
    }


    private void initView() {
        // Edit mode also puts a delete icon on the right side of the title bar.
        if (inType == 0) {
            newAddressTitleBar.setTitle("添加地址");
        } else {
            newAddressTitleBar.setTitle("修改地址");
            newAddressTitleBar.setRightImageResource(R.mipmap.shanchu, 25, 25);
        }
        newAddressTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Each edit in these three fields re-evaluates the save button; province is not a text
        // field, so the picker calls addressHint itself.
        setTextChange(contactsEt);
        setTextChange(phoneNumberEt);
        setTextChange(detailedAddressEt);
    }

    private void setTextChange(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                addressHint();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    //地址信息提示
    private void addressHint() {
        // Trimmed, so input made only of spaces counts as empty.
        String contactsStr = contactsEt.getText().toString().trim();
        String phoneNumberStr = phoneNumberEt.getText().toString().trim();
        String detailedAddressStr = detailedAddressEt.getText().toString().trim();
        // Example: name "Li", a phone number and "Room 1" filled in, but province "" leaves save
        // disabled with the light blue background; the phone format is checked only when save is
        // tapped.
        if (contactsStr.equals("") || phoneNumberStr.equals("") || province.equals("") || detailedAddressStr.equals("")) {
            saveTv.setBackgroundResource(R.drawable.bg_circle5_blue_8bc4fc);
            saveTv.setEnabled(false);
        } else {
            saveTv.setBackgroundResource(R.drawable.bg_circle5_maincolor);
            saveTv.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.adress_suozaiqu_rl:
                if (inputMethodManager != null) {
                    // The keyboard is hidden so it does not cover the picker.
                    inputMethodManager.hideSoftInputFromWindow(contactsEt.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // The picker opens only after the region list has arrived; a tap before that only
                // hides the keyboard.
                if (provinceItems.size() > 0 && options2Items.size() > 0) {
                    showPickerView(adressSuozaiquTv);
                }
                break;
            case R.id.left_ll:
                finish();
                break;
            case R.id.save_tv:
                String name = contactsEt.getText().toString().trim();
                String tel = phoneNumberEt.getText().toString().trim();
                // The detailed address is re-read from the text field, so whatever the field holds
                // now replaces an address set earlier from a location result.
                address = detailedAddressEt.getText().toString().trim();
                // The checks run in this order, and the first one that fails shows its message and
                // sends nothing; isMobile also rejects a number in the wrong format.
                if ("".equals(name)) {
                    UtilToast.show(getResources().getString(R.string.contacts_hint));
                } else if ("".equals(tel)) {
                    UtilToast.show(getResources().getString(R.string.phone_number_hint2));
                } else if (!BaseApplication.isMobile(tel)) {
                    UtilToast.show(getResources().getString(R.string.phone_number_hint3));
                } else if ("".equals(province)) {
                    UtilToast.show(getResources().getString(R.string.location_hint));
                } else if ("".equals(address)) {
                    UtilToast.show(getResources().getString(R.string.house_number_hint));
                } else {
                    // inType 0 inserts a new record; any other mode updates the record with the
                    // current id.
                    if (inType == 0) {
                        getAddressInsert.province = province;
                        getAddressInsert.city = city;
                        getAddressInsert.area = area;
                        getAddressInsert.address = address;
                        getAddressInsert.tel = tel;
                        getAddressInsert.name = name;
                        // The user id is read from stored preferences when save is tapped.
                        getAddressInsert.userId = BaseApplication.BasePreferences.readUID();
                        getAddressInsert.defaultAddress = "" + defaultAddress;
                        getAddressInsert.execute();
                    } else {
                        getAddressUpdate.province = province;
                        getAddressUpdate.city = city;
                        getAddressUpdate.area = area;
                        getAddressUpdate.address = address;
                        getAddressUpdate.tel = tel;
                        getAddressUpdate.name = name;
                        getAddressUpdate.id = id;
                        getAddressUpdate.defaultAddress = "" + defaultAddress;
                        getAddressUpdate.userId = BaseApplication.BasePreferences.readUID();
                        getAddressUpdate.execute();
                    }
                }
                break;
            case R.id.right_tv:
                // Deletes the record opened for editing; the callback closes the screen on
                // success.
                getAddressDelete.id = id;
                getAddressDelete.execute();
                break;
            case R.id.select_contacts_ll:
                // Both permissions must be granted before the contact list opens.
                String[] permissions = {Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE};
                addPermissByPermissionList(this, permissions, PERMISS_CONTACT);
                break;

            default:
                break;
        }
    }

    /**
     * The parameter named address hides the String field address, so inside the listener
     * address.setText refers to this TextView.
     */
    private void showPickerView(TextView address) {// 弹出选择器
        // The listener and the styling are fixed at the first build; later calls only reload the
        // data and show the picker.
        if (pickerView == null) {
            pickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                    //返回的分别是三个级别的选中位置
                    province = provinceItems.get(options1);
                    // The city comes from the list of the chosen province, indexed first by
                    // options1 and then by options2.
                    city = options2Items.get(options1).get(options2);
                    // A city with no areas leaves area empty, e.g. province "A" and city "B" with
                    // no areas display "AB".
                    if (options3Items.get(options1).get(options2).size() > 0) {
                        area = options3Items.get(options1).get(options2).get(options3);
                        address.setText(province + city + area);
                    } else {
                        area = "";
                        address.setText(province + city + area);
                    }
                    // Once a region is chosen its text is shown and add_address_ll is hidden;
                    // addressHint runs because province has just changed.
                    address.setTextColor(getResources().getColor(R.color.gray32));
                    NewAddressActivity.this.adressSuozaiquTv.setVisibility(View.VISIBLE);
                    addAddressLl.setVisibility(View.GONE);
                    addressHint();
                }
            })
                    .setTitleText(getResources().getString(R.string.receiving_address))
                    .setDividerColor(Color.BLACK)
                    .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                    .setContentTextSize(20)
                    .setCancelColor(getResources().getColor(R.color.gray65))
                    .setSubmitColor(getResources().getColor(R.color.mainColor))
                    .build();
        }
        // The lists are set again on every open so the picker shows the latest loaded data.
        pickerView.setPicker(provinceItems, options2Items, options3Items);
        pickerView.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result carries a LocationData under "locationData"; the region, detailed address and
        // coordinates are copied, and the numeric coordinates are turned into strings by appending
        // "".
        if (requestCode == 1001) {
            if (resultCode == RESULT_OK) {
                searchAddress = (LocationData) data.getSerializableExtra("locationData");
                province = searchAddress.locationProvince;
                city = searchAddress.locationCity;
                area = searchAddress.locationArea;
                address = searchAddress.locationDis;
                adressSuozaiquTv.setText(province + city + area);
                // province is already set at this point, so the watcher's addressHint sees the new
                // region.
                detailedAddressEt.setText(address);
                latitude = searchAddress.locationLat + "";
                longitude = searchAddress.locationLon + "";
            }
        } else if (requestCode == 1002) {
            if (resultCode == RESULT_OK) {
                String name = data.getStringExtra("name");
                String phone = data.getStringExtra("phone");
                contactsEt.setText(name);
                phoneNumberEt.setText(phone);
            }
        }
    }

    /**
     * 按顺序挨个检测权限
     *
     * @param context
     * @param mPermissionList PermissionList
     * @param REQUEST_CODE    请求码
     */
    public void addPermissByPermissionList(Activity context, String[] mPermissionList, int REQUEST_CODE) {
        // Runtime permission checks exist only from M on. On older releases the permissions were
        // granted at install, so the contact page opens straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> mPermissionDeniedlist = new ArrayList<>();//拒绝权限列表
            // Collects only the permissions not yet granted, so the system dialog asks for just
            // those.
            for (int i = 0; i < mPermissionList.length; i++) {
                int permission = ContextCompat.checkSelfPermission(context, mPermissionList[i]);
                if (permission != PackageManager.PERMISSION_GRANTED) {
                    mPermissionDeniedlist.add(mPermissionList[i]);
                }
            }
            // When nothing is missing the contact page opens without a system prompt.
            if (mPermissionDeniedlist.isEmpty()) {//未授予的权限为空,表示都授予了
                showContacts();
            } else {//请求权限方法
                String[] deniedPeimissions = mPermissionDeniedlist.toArray(new String[mPermissionDeniedlist.size()]);//将List转为数组
                // The user's answer arrives in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(context, deniedPeimissions, REQUEST_CODE);
            }
        } else {
            showContacts();
        }
    }

    /**
     * 请求权限结果
     *
     * @param requestCode  请求码
     * @param permissions  权限
     * @param grantResults 结果集
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A single denial counts as a refusal. An empty grantResults, as on a cancelled request,
        // neither opens the contact page nor counts as a refusal.
        boolean permiss = true;
        // Stops at the first denial, because one denial is enough to treat the request as refused.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                permiss = false;
                break;
            }
        }
        // Example: [GRANTED, GRANTED] opens the contact page, while [GRANTED, DENIED] goes to
        // dealwithPermiss, which receives the first requested permission, permissions[0].
        if (permiss && grantResults.length > 0) {//同意权限
            showContacts();
            UtilToast.show("同意授权");
        } else if (!permiss) {//拒绝权限
            dealwithPermiss(this, permissions[0]);
        }
    }

    /**
     * Request code 1002 matches the branch in onActivityResult that fills name and phone.
     */
    private void showContacts() {
        Intent intent = new Intent(this, ContactActivity.class);
        startActivityForResult(intent, 1002);
    }

    //处理权限问题--------禁止权限选择“禁止后不再询问”后的回调以及处理方法
    public void dealwithPermiss(Activity context, String deniedPeimissions) {
        //返回false则表示：1.该权限已被允许（不会讲该权限归属到授权或者拒绝的权限中）2.权限被拒绝但选了禁止后不再询问
        //所以返回false就表示权限已被禁止，需要提供打开设置的方式
        //返回true：第一次请求该权限被拒绝，再次请求，所以返回true，提供再次请求的按钮
        if (!ActivityCompat.shouldShowRequestPermissionRationale(context, deniedPeimissions)) {
            // The dialog appears only when the system will not show a rationale; otherwise nothing
            // happens and the user can tap the contacts row again.
            AlertDialog.Builder dialog = new AlertDialog.Builder(this)
                    .setTitle("操作提示")
                    .setMessage("注意：当前缺少必要权限！\n请点击“设置”-“权限”-打开所需权限\n最后点击两次后退按钮，即可返回")
                    .setPositiveButton("去授权", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens this app's page in the system settings, found through a
                            // package URI; no result is read back, so the user must tap the
                            // contacts row again after returning.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            //包名
                            intent.setData(Uri.fromParts("package", context.getApplicationContext().getPackageName(), null));
                            context.startActivity(intent);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancelling only shows a toast and leaves the permissions as they
                            // are.
                            UtilToast.show("取消操作");
                        }
                    });
            dialog.show();
        }
    }
}
