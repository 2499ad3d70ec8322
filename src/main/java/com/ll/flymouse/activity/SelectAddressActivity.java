/*
 * Screen for choosing a delivery address from a list or creating a new one from a contact name, a
 * phone number, a region and a detail line. At creation it reads the "type", "id" and "shopId"
 * extras. It loads the region data, then loads the address list through one of two requests chosen
 * by type. Text edits and region selection both re-check whether all four inputs are filled and
 * enable the save button only then. Tapping a list item returns it to the caller. Saving validates
 * the inputs and sends an insert request.
 */
package com.ll.flymouse.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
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
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.ll.flymouse.BaseApplication;
import com.ll.flymouse.R;
import com.ll.flymouse.adapter.CommonAddressAdapter;
import com.ll.flymouse.conn.GetAddress;
import com.ll.flymouse.conn.GetAddressInsert;
import com.ll.flymouse.conn.GetAgencyAddress;
import com.ll.flymouse.conn.GetCartOrderSelectAddress;
import com.ll.flymouse.model.AddressInfo;
import com.ll.flymouse.model.AddressItem;
import com.ll.flymouse.view.BaseTitleBar;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.util.UtilToast;
import com.zcx.helper.view.AppAdaptRecycler;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SelectAddressActivity extends BaseActivity implements View.OnClickListener {

    @BoundView(R.id.select_address)
    private BaseTitleBar selectAddress;

    @BoundView(isClick = true, value = R.id.add_address_rl)  //选择收货信息
    private RelativeLayout addAddressRl;
    @BoundView(R.id.add_address_ll)
    private LinearLayout addAddressLl;
    @BoundView(R.id.receiving_address_tv)
    private TextView receivingAddressTv;
    @BoundView(R.id.select_detail_address_et)
    private EditText selectDetailAddressEt;

    @BoundView(isClick = true, value = R.id.select_contacts_ll)  // 选择联系人
    private LinearLayout selectContactsLl;
    @BoundView(R.id.contacts_et)
    private EditText contactsEt;
    @BoundView(R.id.contacts_tel_et)
    private EditText contactsTelEt;

    @BoundView(R.id.common_address_rv)
    private AppAdaptRecycler commonAddressRv;  //常用地址

    @BoundView(isClick = true, value = R.id.select_address_save_tv)
    private TextView selectAddressSaveTv;   //保存地址信息

    /**
     * Rows shown by the adapter. Both list callbacks clear it and refill it in place. Adapter
     * click positions index straight into it, so it must stay in step with what was passed to
     * adapter.setList.
     */
    private List<AddressItem> list = new ArrayList<>();

    /**
     * Province names. The city and area lists are parallel to it: options2Items.get(i) holds the
     * cities of province i, and options3Items.get(i).get(j) holds the areas of city j. The
     * picker's three indexes rely on this alignment.
     */
    private List<String> provinceItems = new ArrayList<>();  //省数据
    public ArrayList<ArrayList<String>> options2Items = new ArrayList<>();  //市数据
    public ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>(); //区县数据

    private CommonAddressAdapter adapter;

    private static final int PERMISS_CONTACT = 1;
    private InputMethodManager inputMethodManager;

    /**
     * Built on the first picker open and reused afterwards. Its data is set only at that build.
     */
    private OptionsPickerView pickerView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_address);

        // Type 0 is the address-management list and any other value is the order delivery address.
        // If the "id" extra is absent, getStringExtra gives null, so no row's id equals it and no
        // row starts selected.
        inType = getIntent().getIntExtra("type", 0);
        id = getIntent().getStringExtra("id");
        shopId = getIntent().getStringExtra("shopId");

        // The adapter is created here, before any request is sent, so that it exists when a list
        // callback calls setList.
        initView();
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        initData();
    }

    private void initData() {
        // Region data is needed in both modes, because the picker is used for new entries in
        // either case.
        getAgencyAddress.execute(false);
        if (inType == 0) {   //地址管理列表
            getAddress.userId = BaseApplication.BasePreferences.readUID();
            getAddress.execute();
        } else {  //订单配送地址
            // Order mode sends the shop id as businessId, so the list is fetched in the context of
            // that shop.
            getCartOrderSelectAddress.userId = BaseApplication.BasePreferences.readUID();
            getCartOrderSelectAddress.businessId = shopId;
            getCartOrderSelectAddress.execute();
        }
    }

    private void initView() {
        selectAddress.setLeftImageResource(R.mipmap.cha_h, 25, 25);
        selectAddress.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        commonAddressRv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CommonAddressAdapter(this);
        commonAddressRv.setAdapter(adapter);

        // Both callbacks receive a position into list, not into a separate copy.
        adapter.setOnItemClickListener(new CommonAddressAdapter.OnItemClickListener() {
            @Override
            public void onItemUpdate(int position) {  //修改地址信息
                // Edit mode is opened with type 1 and the row's id. This screen does not reload
                // the list when it resumes.
                startActivity(new Intent(SelectAddressActivity.this, NewAddressActivity.class)
                        .putExtra("type", 1)
                        .putExtra("id", list.get(position).id));
            }

            @Override
            public void onItem(int position) {  //选中地址信息
                AddressItem addressItem = list.get(position);
                Intent intent = new Intent();
                intent.putExtra("addressData", addressItem);
                // The caller reads the item from the "addressData" extra.
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // All three text fields share one watcher behaviour, so any keystroke re-evaluates the
        // save button.
        setTextChange(contactsEt);
        setTextChange(contactsTelEt);
        setTextChange(selectDetailAddressEt);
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

    /**
     * Enables save only when name, phone, region and detail are all non-empty after trimming. The
     * region counts as filled only through province, which only the picker sets. For example, with
     * a name and phone typed but no region picked, province is still "" and the button stays
     * disabled.
     */
    private void addressHint() {
        String contactsName = contactsEt.getText().toString().trim();
        String contactsTel = contactsTelEt.getText().toString().trim();
        String detailAddress = selectDetailAddressEt.getText().toString().trim();

        if (!contactsName.equals("") && !contactsTel.equals("") && !province.equals("") && !detailAddress.equals("")) {
            selectAddressSaveTv.setBackgroundResource(R.drawable.bg_circle5_maincolor);
            selectAddressSaveTv.setEnabled(true);
        } else {
            selectAddressSaveTv.setBackgroundResource(R.drawable.bg_circle5_blue_8bc4fc);
            selectAddressSaveTv.setEnabled(false);
        }
    }

    /**
     * Rebuilds provinceItems from the names in info.list and replaces the city and area lists
     * wholesale, so the three lists come from one response and stay aligned.
     */
    private GetAgencyAddress getAgencyAddress = new GetAgencyAddress(new AsyCallBack<GetAgencyAddress.Info>() {
        @Override
        public void onSuccess(String toast, int type, GetAgencyAddress.Info info) throws Exception {
            super.onSuccess(toast, type, info);
            provinceItems.clear();
            for (int i = 0; i < info.list.size(); i++) {
                provinceItems.add(info.list.get(i).name);
            }
            options2Items.clear();
            options2Items.addAll(info.options2Items);
            options3Items.clear();
            options3Items.addAll(info.options3Items);
        }
    });
    /**
     * Management-mode result. It marks as selected only the row whose id equals the id extra and
     * clears every other row's flag, then hands the list to the adapter.
     */
    private GetAddress getAddress = new GetAddress(new AsyCallBack<AddressInfo>() {
        @Override
        public void onSuccess(String toast, int type, AddressInfo info) throws Exception {
            super.onSuccess(toast, type, info);
            list.clear();
            list.addAll(info.list);

            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).id.equals(id)) {
                    list.get(i).isSelect = true;
                } else {
                    list.get(i).isSelect = false;
                }
            }
            adapter.setList(list);
            adapter.notifyDataSetChanged();
        }
    });

    /**
     * Order-mode result. It is handled the same way as the management list, so the row matching
     * the passed id is highlighted.
     */
    private GetCartOrderSelectAddress getCartOrderSelectAddress = new GetCartOrderSelectAddress(new AsyCallBack<AddressInfo>() {
        @Override
        public void onSuccess(String toast, int type, AddressInfo info) throws Exception {
            super.onSuccess(toast, type, info);
            list.clear();
            list.addAll(info.list);

            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).id.equals(id)) {
                    list.get(i).isSelect = true;
                } else {
                    list.get(i).isSelect = false;
                }
            }
            adapter.setList(list);
            adapter.notifyDataSetChanged();
        }
    });

    /**
     * Insert result. It keeps the returned item. In type 0 it returns the item under "addressData"
     * and closes. Otherwise it stays open and refetches the order list so the new entry appears
     * for the user to pick.
     */
    private GetAddressInsert getAddressInsert = new GetAddressInsert(new AsyCallBack<AddressItem>() {
        @Override
        public void onSuccess(String toast, int type, AddressItem info) throws Exception {
            super.onSuccess(toast, type, info);
            addressItem = info;

            if (inType == 0) {  //地址列表
                Intent intent = new Intent();
                intent.putExtra("addressData", addressItem);
                setResult(RESULT_OK, intent);
                SelectAddressActivity.this.finish();
            } else {  //订单
                getCartOrderSelectAddress.userId = BaseApplication.BasePreferences.readUID();
                getCartOrderSelectAddress.businessId = shopId;
                getCartOrderSelectAddress.execute();
            }
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            super.onEnd(toast, type);
            UtilToast.show(toast);
        }
    });

    private TimerTask timerTask = null;
    private Timer timer = null;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_address_rl:  //收货地址信息
                // Hides the keyboard opened by the contact field before the picker sheet appears.
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(contactsEt.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }

                // A tap before the region data has arrived does nothing, because the picker cannot
                // be filled from empty lists.
                if (provinceItems.size() > 0 && options2Items.size() > 0 && options3Items.size() > 0) {
                    showPickerView();
                }
                break;
            case R.id.select_address_save_tv:  //保存地址信息

                String name = contactsEt.getText().toString().trim();
                String tel = contactsTelEt.getText().toString().trim();
                // Stored in the field rather than a local because the insert request reads address
                // from here, alongside the picker-set province, city and area.
                address = selectDetailAddressEt.getText().toString().trim();

                // Checks run in a fixed order: name, then empty phone, then phone format via
                // isMobile, then region, then detail. Only the first failure is reported, and no
                // request is sent.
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
                    getAddressInsert.province = province;
                    getAddressInsert.city = city;
                    getAddressInsert.area = area;
                    getAddressInsert.address = address;
                    getAddressInsert.tel = tel;
                    getAddressInsert.name = name;
                    getAddressInsert.userId = BaseApplication.BasePreferences.readUID();
                    // defaultAddress is always sent as "0" from this screen.
                    getAddressInsert.defaultAddress = "0";
                    getAddressInsert.execute();
                }
                break;
            case R.id.select_contacts_ll: //联系人信息
                // Opens the contact chooser directly. The permission helpers below are not invoked
                // on this path.
                showContacts();
                break;
            default:
                break;
        }
    }

    /**
     * From API 23 up, collects only the permissions not yet granted and requests them in one call
     * with the given code. When all are already granted, or on older versions, nothing is
     * requested.
     */
    public void addPermissByPermissionList(Activity activity, String[] permissionList, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> addPermissionList = new ArrayList<String>();
            for (int i = 0; i < permissionList.length; i++) {
                if (ContextCompat.checkSelfPermission(activity, permissionList[i]) != PackageManager.PERMISSION_GRANTED) {
                    addPermissionList.add(permissionList[i]);
                }
            }
            if (!addPermissionList.isEmpty()) {
                ActivityCompat.requestPermissions(activity, addPermissionList.toArray(new String[addPermissionList.size()]), requestCode);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        boolean hasAllGranted = true;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                hasAllGranted = false;
                break;
            }
        }
        if (hasAllGranted) {
            showContacts();
            UtilToast.show("同意授权");
        } else {
            // Only the first requested permission is passed on, even if a different one was
            // denied.
            dealwithPermiss(SelectAddressActivity.this, permissions[0]);
        }
    }

    private void showContacts() {
        startActivityForResult(new Intent(SelectAddressActivity.this, ContactActivity.class), 1001);
    }

    /**
     * Shows the go-to-settings dialog only when shouldShowRequestPermissionRationale returns
     * false. Otherwise it does nothing.
     */
    public void dealwithPermiss(final Activity activity, final String permission) {
        if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            new AlertDialog.Builder(SelectAddressActivity.this)
                    .setTitle("操作提示")
                    .setMessage("注意：当前缺少必要权限！\n请点击“设置”-“权限”-打开所需权限\n最后点击两次后退按钮，即可返回")
                    .setPositiveButton("去授权", new DialogInterface.OnClickListener() {
                        /**
                         * 点击去设置界面
                         * @param dialog
                         * @param which
                         */
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            // 导航到手机设置界面
                            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            // A "package" URI naming this app makes the details-settings action
                            // open this app's own page.
                            intent.setData(Uri.fromParts("package", activity.getApplicationContext().getPackageName(), null));
                            activity.startActivity(intent);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            UtilToast.show("取消操作");
                        }
                    })
                    .show();
        }
    }

    private AddressItem addressItem;
    private boolean isShow = false;
    /**
     * province, city and area stay "" until a picker selection is confirmed. addressHint and the
     * save checks test province.
     */
    private String province = "";
    private String city = "";
    private String area = "";
    private String address = "";
    private String id = "";
    private int inType = 0;
    private String shopId = "";

    /**
     * The same emptiness guard as in onClick, so a direct call cannot build a picker over empty
     * data.
     */
    private void showPickerView() {
        if (provinceItems.size() == 0 || options2Items.size() == 0 || options3Items.size() == 0) {
            return;
        }
        if (pickerView == null) {
            pickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                    //返回的分别是三个级别的选中位置
                    province = provinceItems.get(options1);
                    // Indexes the parallel lists. For example, options1 = 2 and options2 = 0 give
                    // the first city of the third province.
                    city = options2Items.get(options1).get(options2);
                    // A city with no areas yields an empty inner list. The area is then set to ""
                    // instead of indexing into it, and the shown text is just province plus city.
                    if (options3Items.get(options1).get(options2).size() > 0) {
                        area = options3Items.get(options1).get(options2).get(options3);
                        receivingAddressTv.setText(province + city + area);
                    } else {
                        area = "";
                        receivingAddressTv.setText(province + city + area);
                    }
                    // Swaps the placeholder layout for the chosen-region text, then re-checks
                    // save, since province has just been filled.
                    addAddressLl.setVisibility(View.GONE);
                    receivingAddressTv.setVisibility(View.VISIBLE);
                    addressHint();
                }
            }).setTitleText(getResources().getString(R.string.receiving_address))
                    .setDividerColor(Color.BLACK)
                    .setTextColorCenter(Color.BLACK) //设置选中项的颜色
                    .setContentTextSize(20)
                    .setCancelColor(getResources().getColor(R.color.gray65))
                    .setSubmitColor(getResources().getColor(R.color.mainColor))
                    .build();
            pickerView.setPicker(provinceItems, options2Items, options3Items);
        }
        pickerView.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 matches the code used by showContacts. Setting the two fields fires their text
        // watchers, so the save button is re-checked automatically.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            String name = data.getStringExtra("name");
            String phone = data.getStringExtra("phone");
            contactsEt.setText(name);
            contactsTelEt.setText(phone);
        }
    }
}
