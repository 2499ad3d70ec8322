/*
 * Collects a merchant's registration details on one screen and sends them in a single request.
 * Text fields are read only at submit time. Address, category, business hours and six photo slots
 * are filled earlier by pickers, time dialogs and uploads, and each stores its result in a field
 * that the submit handler checks in turn before copying it onto getBusinessPerfect. A photo tap
 * records its slot in chooiceImg, then the camera path (resultPhotoPath) or the gallery result
 * (onActivityResult) uploads the files. The upload callback reads chooiceImg to decide which field
 * and image view get the returned value. Region and category lists arrive asynchronously and fill
 * the lists that the two OptionsPickerViews display.
 */
package com.ll.flymouse.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.ll.flymouse.BaseApplication;
import com.ll.flymouse.R;
import com.ll.flymouse.adapter.EnvironmentAdapter;
import com.ll.flymouse.conn.GetAgencyAddress;
import com.ll.flymouse.conn.GetBusinessCategorySelectOneAll;
import com.ll.flymouse.conn.GetBusinessPerfect;
import com.ll.flymouse.conn.GetFilesUpload;
import com.ll.flymouse.dialog.CheckDialog;
import com.ll.flymouse.dialog.TimePickerDialog;
import com.ll.flymouse.model.CategoryParentsItem;
import com.ll.flymouse.receiver.MessagesReceiver;
import com.ll.flymouse.util.AppManager;
import com.ll.flymouse.view.BaseTitleBar;
import com.module.selector.MultiImageSelectorActivity;
import com.zcx.helper.activity.AppPictureActivity;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.util.UtilToast;
import com.zcx.helper.view.AppAdaptGrid;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kr.co.namee.permissiongen.PermissionGen;

public class PerfectInformationActivity extends AppPictureActivity implements View.OnClickListener {
    /**
     * Identifies the gallery selector's result in onActivityResult; camera shots come back through
     * resultPhotoPath instead and never use this code.
     */
    private int REQUEST_CODE = 1000;
    @BoundView(R.id.perfect_information_titleBar)
    private BaseTitleBar perfectInformationTitleBar;
    @BoundView(R.id.merchant_name_et)
    private EditText merchantNameEt;
    @BoundView(R.id.contact_information_et)
    private EditText contactInformationEt;
    @BoundView(R.id.full_name_et)
    private EditText fullNameEt;
    @BoundView(R.id.store_address_tv)
    private TextView storeAddressTv;
    @BoundView(R.id.detailed_address_et)
    private EditText detailedAddressEt;
    @BoundView(R.id.business_category_tv)
    private TextView businessCategoryTv;
    @BoundView(R.id.business_hours_tv)
    private TextView businessHoursTv;
    @BoundView(R.id.notice_et)
    private EditText noticeEt;
    @BoundView(R.id.perfect_xieyi_tv)
    private TextView perfectXieyiTv;
    @BoundView(value = R.id.id_card_zheng_iv, isClick = true)
    private ImageView idCardZhengIv;
    @BoundView(value = R.id.id_card_fan_iv, isClick = true)
    private ImageView idCardFanIv;
    @BoundView(value = R.id.business_license_iv, isClick = true)
    private ImageView businessLicenseIv;
    @BoundView(value = R.id.relevant_business_license_iv, isClick = true)
    private ImageView relevantBusinessLicenseIv;
    @BoundView(value = R.id.upload_front_door_photo_iv, isClick = true)
    private ImageView uploadFrontDoorPhotoIv;
    @BoundView(value = R.id.environment_gv)
    private AppAdaptGrid environmentGv;
    @BoundView(value = R.id.submit_complete_tv, isClick = true)
    private TextView submitCompleteTv;
    @BoundView(value = R.id.store_address_rl, isClick = true)
    private RelativeLayout storeAddressRl;
    @BoundView(value = R.id.business_category_rl, isClick = true)
    private RelativeLayout businessCategoryRl;
    @BoundView(value = R.id.business_hours_rl, isClick = true)
    private RelativeLayout businessHoursRl;
    @BoundView(R.id.perfect_xieyi_iv)
    private ImageView perfectXieyiIv;
    @BoundView(value = R.id.perfect_xieyi_ll, isClick = true)
    private LinearLayout perfectXieyiLl;
    /**
     * Environment photo grid adapter; it shares the listpic list by reference, so changing listpic
     * and calling notifyDataSetChanged is enough to redraw.
     */
    private EnvironmentAdapter adapter;
    private List<String> listpic = new ArrayList<>();
    /**
     * Caps the environment photos: the gallery is asked for num minus the photos already held, so
     * with 1 uploaded the selector allows 2.
     */
    private int num = 3;
    private String img = "";

    /**
     * Reused for every upload; it is cleared and refilled before being handed to
     * getFilesUpload.files.
     */
    private List<File> files = new ArrayList<>();

    /**
     * Shows an uploaded image in its slot by loading the value the server returned for it.
     */
    private void setImgData(ImageView imageView, String url) {
        Glide.with(this).load(url).transform().into(imageView);
    }

    /**
     * The slot is taken from chooiceImg when the response arrives, not when the upload started, so
     * the slot last tapped receives the result.
     */
    private GetFilesUpload getFilesUpload = new GetFilesUpload(new AsyCallBack<GetFilesUpload.Info>() {
        @Override
        public void onSuccess(String toast, int type, GetFilesUpload.Info info) throws Exception {
            super.onSuccess(toast, type, info);
            // Single-photo slots use info.data; slot 6 uses info.list, which can hold several
            // photos from one multi-select upload.
            img = info.data;
            switch (chooiceImg) {
                case 1:
                    picOne = img;
                    setImgData(idCardZhengIv, picOne);
                    break;
                case 2:
                    picTwo = img;
                    setImgData(idCardFanIv, picTwo);
                    break;
                case 3:
                    picThree = img;
                    setImgData(businessLicenseIv, picThree);
                    break;
                case 4:
                    picFour = img;
                    setImgData(relevantBusinessLicenseIv, picFour);
                    break;
                case 5:
                    picFive = img;
                    setImgData(uploadFrontDoorPhotoIv, picFive);
                    break;
                case 6:
                    // Environment photos pile up in listpic across uploads; picSix always holds all
                    // of them joined by commas, as onDelete rebuilds it.
                    listpic.addAll(info.list);
                    picSix = TextUtils.join(",", listpic);
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    });
    /**
     * Parallel lists: options2Items.get(i) holds the cities of provinceItems.get(i), and
     * options3Items.get(i).get(j) holds the areas of that province's city j.
     */
    private List<String> provinceItems = new ArrayList<>();
    public ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    public ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
    private GetAgencyAddress getAgencyAddress = new GetAgencyAddress(new AsyCallBack<GetAgencyAddress.Info>() {
        @Override
        public void onSuccess(String toast, int type, GetAgencyAddress.Info info) throws Exception {
            super.onSuccess(toast, type, info);
            // Each list is cleared before refilling, so a repeated load replaces the data instead
            // of appending to it.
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
    private OptionsPickerView pickerView;

    /**
     * Category objects kept in server order; their ids are read on confirm, while options1Items
     * holds their titles at the same indexes.
     */
    private List<CategoryParentsItem> list = new ArrayList<>();
    private List<String> options1Items = new ArrayList<>();
    /**
     * typeTwoItems.get(i) lists the subcategory names of category i, in the same order as
     * list.get(i).list, which supplies twoId.
     */
    private ArrayList<ArrayList<String>> typeTwoItems = new ArrayList<>();
    private OptionsPickerView pvOptions;
    private GetBusinessCategorySelectOneAll getBusinessCategorySelectOneAll = new GetBusinessCategorySelectOneAll(new AsyCallBack<GetBusinessCategorySelectOneAll.Info>() {
        @Override
        public void onSuccess(String toast, int type, GetBusinessCategorySelectOneAll.Info info) throws Exception {
            super.onSuccess(toast, type, info);
            options1Items.clear();
            list.clear();
            list.addAll(info.list);
            for (int i = 0; i < list.size(); i++) {
                options1Items.add(list.get(i).title);
            }
            typeTwoItems.clear();
            typeTwoItems.addAll(info.options2Items);
        }
    });
    /**
     * Slots 3 to 6 are business licence, related licence, door photo and environment grid; 0 until
     * a slot is first tapped.
     */
    private int chooiceImg = 0;//正面 1 反面 2
    /**
     * An empty string means the slot has no uploaded photo yet, and submit refuses to proceed
     * until every one is non-empty.
     */
    private String picOne = "";
    private String picTwo = "";
    private String picThree = "";
    private String picFour = "";
    private String picFive = "";
    private String picSix = "";
    private String xieyi = "<font color='#999999'>已阅读并同意</font><font color='#00aefe'><a href='飞鼠外卖服务商户协议'>飞鼠外卖服务商户协议</a></font><font color='#999999'><a href='食品安全责任协议'>食品安全责任协议</a></font>";
    /**
     * Toggled by the agreement row and must be true before submit sends anything.
     */
    private boolean isAgree = false;
    /**
     * Set by the two time dialogs and joined as start-end into businessTime.
     */
    private String start_time = "";
    private String end_time = "";

    /**
     * Written only by the address picker; area stays empty when the chosen city has no areas.
     */
    private String province = "";
    private String city = "";
    private String area = "";

    private String address = "";
    /**
     * Written by the category picker; twoId and twoContent are empty when the chosen category has
     * no subcategories.
     */
    public String oneId = "";
    public String oneContent = "";

    public String twoId = "";
    public String twoContent = "";

    /**
     * On success this opens MainActivity and closes the form; onEnd shows the toast text passed
     * with the response.
     */
    private GetBusinessPerfect getBusinessPerfect = new GetBusinessPerfect(new AsyCallBack<GetBusinessPerfect.Info>() {
        @Override
        public void onSuccess(String toast, int type, GetBusinessPerfect.Info info) throws Exception {
            super.onSuccess(toast, type, info);
            startVerifyActivity(MainActivity.class);
            finish();
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            super.onEnd(toast, type);
            UtilToast.show(toast);
        }
    });
    private InputMethodManager inputMethodManager;
    /**
     * Read from the launching intent's "shopId" extra and sent as the request's id.
     */
    private String shopId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perfect_information);
        ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(true, 0.2f).init();
        // Asks for phone state, storage and camera permissions up front, before the camera or
        // gallery can be opened.
        PermissionGen.with(this).addRequestCode(100).permissions(
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE).request();
        shopId = getIntent().getStringExtra("shopId");
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // initView creates the adapter that the upload callback's slot 6 branch notifies.
        initView();
        // Region and category data load at startup, so each picker opens only once its lists
        // have arrived.
        getAgencyAddress.execute(false);
        getBusinessCategorySelectOneAll.execute(false);
    }

    private void initView() {
        perfectInformationTitleBar.setBottomLineVisibility(View.GONE);
        perfectInformationTitleBar.setBackgroundColor(getResources().getColor(R.color.mainColor));
        perfectInformationTitleBar.setTitleColor(getResources().getColor(R.color.white));
        perfectInformationTitleBar.setLeftImageResource(R.mipmap.back_b, 17, 27);
        // Back leaves the merchant flow entirely: it clears the saved shop id, broadcasts
        // MessagesReceiver.ACTION, returns to identity choice, closes BusinessMainActivity and
        // clears tags.
        perfectInformationTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseApplication.BasePreferences.saveShopId("");
                BaseApplication.INSTANCE.sendBroadcast(new Intent(MessagesReceiver.ACTION));
                startVerifyActivity(ChooseIdentityActivity.class);
                AppManager.getAppManager().finishActivity(BusinessMainActivity.class);
                BaseApplication.setTagUtils.clearTag();
                finish();
            }
        });
        perfectXieyiTv.setText(Html.fromHtml(xieyi));
        // This text, built by getClickableHtml, is what stays shown; LinkMovementMethod lets its
        // ClickableSpans receive taps.
        perfectXieyiTv.setText(getClickableHtml(xieyi));
        perfectXieyiTv.setMovementMethod(LinkMovementMethod.getInstance());
        adapter = new EnvironmentAdapter(this, listpic) {
            @Override
            public void onSelect() {
                // The grid's add cell selects the environment slot before opening the same photo
                // chooser as the other slots.
                chooiceImg = 6;
                showPic();
            }

            @Override
            public void onDelete(int position) {
                // Removes the photo, then rebuilds picSix by joining with trailing commas and
                // trimming the last one, e.g. ["a","b"] gives "a,b," then "a,b"; an empty list
                // gives "".
                listpic.remove(position);
                adapter.notifyDataSetChanged();
                String picdata = "";
                for (int i = 0; i < listpic.size(); i++) {
                    picdata += listpic.get(i) + ",";
                }
                if (!picdata.equals("")) {
                    picSix = picdata.substring(0, picdata.length() - 1);
                } else {
                    picSix = "";
                }
            }

            @Override
            public void onClick(int position) {


            }
        };
        environmentGv.setAdapter(adapter);
    }

    /**
     * The picker is built once and reused, and setPicker is called on each show so it reflects the
     * latest loaded lists. Its listener keeps the TextView from the first call, which is always
     * storeAddressTv here.
     */
    private void showPickerView(final TextView tv) {
        if (pickerView == null) {
            pickerView = new OptionsPickerBuilder(PerfectInformationActivity.this, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    //返回的分别是三个级别的选中位置
                    province = provinceItems.get(options1);
                    city = options2Items.get(options1).get(option2);
                    // Cities without areas get an empty area, so the text is just province plus
                    // city.
                    if (options3Items.get(options1).get(option2).size() > 0) {
                        area = options3Items.get(options1).get(option2).get(options3);
                        tv.setText(province + city + area);
                    } else {
                        area = "";
                        tv.setText(province + city + area);
                    }
                    tv.setTextColor(getResources().getColor(R.color.black333));
                }
            }).setTitleText(getResources().getString(R.string.store_address))
                    .setDividerColor(Color.BLACK)
                    .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                    .setContentTextSize(20)
                    .setCancelColor(getResources().getColor(R.color.gray65))
                    .setSubmitColor(getResources().getColor(R.color.mainYellowColor))
                    .build();
        }
        pickerView.setPicker(provinceItems, options2Items, options3Items);
        pickerView.show();
    }

    /**
     * Two-level category picker, built once and reused; setPicker on each show hands it the
     * current titles and subcategories.
     */
    private void showType() {
        if (pvOptions == null) {
            pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    //返回的分别是一级，二级
                    String text = "";
                    // The id comes from list and the title from options1Items at the same index,
                    // so both lists must keep the server order.
                    oneId = list.get(options1).id;
                    oneContent = options1Items.get(options1);
                    // A subcategory is only read when category options1 has any; otherwise both
                    // second-level fields are reset to empty.
                    if (typeTwoItems.get(options1).size() > 0) {
                        text = options1Items.get(options1) + typeTwoItems.get(options1).get(option2);
                        twoContent = typeTwoItems.get(options1).get(option2);
                        twoId = list.get(options1).list.get(option2).twoId;
                    } else {
                        text = options1Items.get(options1);
                        twoContent = "";
                        twoId = "";
                    }
                    businessCategoryTv.setText(text);
                    businessCategoryTv.setTextColor(getResources().getColor(R.color.black333));
                }
            }).setSubmitText("确定")//确定按钮文字
                    .setCancelText("取消")//取消按钮文字
                    .setTitleText("商家类别")//标题
                    .setSubCalSize(18)//确定和取消文字大小
                    .setTitleColor(getResources().getColor(R.color.black333))//标题文字颜色
                    .setSubmitColor(getResources().getColor(R.color.mainColor))//确定按钮文字颜色
                    .setCancelColor(getResources().getColor(R.color.gray666))//取消按钮文字颜色
                    .setTitleBgColor(getResources().getColor(R.color.white))//标题背景颜色
                    .setContentTextSize(18)//滚轮文字大小
                    .setCyclic(false, false, false)//循环与否
                    .setSelectOptions(1, 1)  //设置默认选中项
                    .setOutSideCancelable(false)//点击外部是否dismiss
                    .build();
        }
        pvOptions.setPicker(options1Items, typeTwoItems);
        pvOptions.show();
    }

    @Override
    public void onClick(View v) {
        // Each photo case stores its slot number in chooiceImg before showPic, because the upload
        // callback depends on it.
        switch (v.getId()) {
            case R.id.perfect_xieyi_ll://协议
                if (isAgree) {
                    isAgree = false;
                    perfectXieyiIv.setImageResource(R.mipmap.choice_hui);
                } else {
                    isAgree = true;
                    perfectXieyiIv.setImageResource(R.mipmap.choice_blue);
                }
                break;
            case R.id.id_card_zheng_iv://身份证正面
                chooiceImg = 1;
                showPic();
                break;
            case R.id.id_card_fan_iv://身份证反面
                chooiceImg = 2;
                showPic();
                break;
            case R.id.business_license_iv://营业执照
                chooiceImg = 3;
                showPic();
                break;
            case R.id.relevant_business_license_iv://相关经营证照
                chooiceImg = 4;
                showPic();
                break;
            case R.id.upload_front_door_photo_iv://前门照片
                chooiceImg = 5;
                showPic();
                break;
            case R.id.store_address_rl:
                // Hides the keyboard so the bottom picker is not covered by it.
                if (inputMethodManager != null) {//收起键盘
                    inputMethodManager.hideSoftInputFromWindow(contactInformationEt.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // The address picker opens only after the region lists have loaded.
                if (provinceItems.size() > 0 && options2Items.size() > 0) {
                    showPickerView(storeAddressTv);
                }
                break;
            case R.id.business_category_rl:
                // Like the address picker, the category picker opens only once the categories have
                // arrived, so confirming it never indexes into empty lists.
                if (options1Items.size() > 0) {
                    showType();
                }
                break;
            case R.id.business_hours_rl:
                // Starts the two-step hours selection: the start dialog chains into the end
                // dialog.
                initStart();
                break;
            case R.id.submit_complete_tv://提交完善
                // Checks run in screen order and stop at the first gap, showing its hint: text
                // fields, region, detailed address, six photos, category, hours, notice, then
                // agreement.
                String merchantNameData = merchantNameEt.getText().toString().trim();
                String contactInformationData = contactInformationEt.getText().toString().trim();
                String fullNameData = fullNameEt.getText().toString().trim();
                address = detailedAddressEt.getText().toString().trim();
                String noticeData = noticeEt.getText().toString().trim();
                if (merchantNameData.equals("")) {
                    UtilToast.show(getResources().getString(R.string.merchant_name_hint));
                    return;
                }
                if (contactInformationData.equals("")) {
                    UtilToast.show(getResources().getString(R.string.contact_information_hint));
                    return;
                }
                if (fullNameData.equals("")) {
                    UtilToast.show(getResources().getString(R.string.full_name_hint));
                    return;
                }
                // province is only set by the address picker, so an empty value means no region
                // was chosen.
                if (province.equals("")) {
                    UtilToast.show(getResources().getString(R.string.store_address_hint));
                    return;
                }
                if (address.equals("")) {
                    UtilToast.show(getResources().getString(R.string.detailed_address_hint2));
                    return;
                }

                if (picOne.equals("")) {
                    UtilToast.show("上传身份证人像面");
                    return;
                }
                if (picTwo.equals("")) {
                    UtilToast.show("上传身份证国徽面");
                    return;
                }
                if (picThree.equals("")) {
                    UtilToast.show("上传营业执照");
                    return;
                }
                if (picFour.equals("")) {
                    UtilToast.show("上传相关经营许可证");
                    return;
                }
                if (picFive.equals("")) {
                    UtilToast.show("上传门脸照片");
                    return;
                }
                if (picSix.equals("")) {
                    UtilToast.show("上传门店环境");
                    return;
                }

                // Only the first level is required; twoId may be empty for a category without
                // subcategories.
                if (oneId.equals("")) {
                    UtilToast.show(getResources().getString(R.string.business_category_hint));
                    return;
                }
                if (start_time.equals("") || end_time.equals("")) {
                    UtilToast.show(getResources().getString(R.string.business_hours_hint));
                    return;
                }
                if (noticeData.equals("")) {
                    UtilToast.show(getResources().getString(R.string.notice_hint));
                    return;
                }

                if (!isAgree) {
                    UtilToast.show("请仔细阅读飞鼠外卖服务商户协议和食品安全责任协议");
                    return;
                }

                // Copies everything onto the request; the photo slots map as picOne and picTwo to
                // the ID sides, picThree to businessLicense, picFour to businessSecurity, picFive
                // to doorPhoto and picSix to environmentPhoto.
                getBusinessPerfect.businessName = merchantNameData;
                getBusinessPerfect.businessPhone = contactInformationData;
                getBusinessPerfect.businessTime = start_time + "-" + end_time;
                getBusinessPerfect.name = fullNameData;
                getBusinessPerfect.businessLicense = picThree;
                getBusinessPerfect.doorPhoto = picFive;
                getBusinessPerfect.environmentPhoto = picSix;
                getBusinessPerfect.province = province;
                getBusinessPerfect.city = city;
                getBusinessPerfect.area = area;
                getBusinessPerfect.businessAddress = address;
                getBusinessPerfect.noticeContent = noticeData;
                getBusinessPerfect.businessSecurity = picFour;
                getBusinessPerfect.zhengIdcard = picOne;
                getBusinessPerfect.fanIdcard = picTwo;
                getBusinessPerfect.id = shopId;
                getBusinessPerfect.oneId = oneId;
                getBusinessPerfect.twoId = twoId;
                getBusinessPerfect.oneContent = oneContent;
                getBusinessPerfect.twoContent = twoContent;
                getBusinessPerfect.execute();

                break;
        }
    }

    private TimePickerDialog startDialog;

    /**
     * Creates a fresh dialog each time; confirming the start time stores it, opens the end dialog,
     * then dismisses itself.
     */
    private void initStart() {
        startDialog = new TimePickerDialog(this) {
            @Override
            protected void onDone(String time) {
                // start_time is kept even if the end dialog is then abandoned; submit still
                // requires both times, and the label updates only once an end time is chosen.
                start_time = time;
                initEnd();
                dismiss();
            }
        };
        startDialog.setTitle("开始营业时间");
        startDialog.show();
    }

    private TimePickerDialog endDialog;

    private void initEnd() {
        endDialog = new TimePickerDialog(this) {
            @Override
            protected void onDone(String time) {
                end_time = time;
                dismiss();
                businessHoursTv.setText(start_time + "-" + end_time);
            }
        };
        endDialog.setTitle("结束营业时间");
        endDialog.show();
    }

    private void showPic() {
        CheckDialog dialog = new CheckDialog(this) {
            @Override
            protected void TopButton() {
                // The camera's photo path comes back through resultPhotoPath, whose ImageView
                // argument is not used here.
                startCamera(null);
            }

            @Override
            protected void BottomButton() {
                Intent intent = new Intent(PerfectInformationActivity.this.context, MultiImageSelectorActivity.class);
                // 是否显示调用相机拍照
                intent.putExtra("show_camera", false);
                // 最大图片选择数量
                if (chooiceImg == 6) {
                    // The environment slot may pick up to the remaining room, e.g. 3 minus 2 held
                    // gives 1; the other slots always pick exactly one.
                    intent.putExtra("max_select_count", num - listpic.size());
                } else {
                    intent.putExtra("max_select_count", 1);
                }
                // 设置选择模式
                intent.putExtra("select_count_mode", 1);
                startActivityForResult(intent, REQUEST_CODE);
            }
        };
        dialog.setTopText("拍照");
        dialog.setBottomText("从相册里选择");
        dialog.show();
    }

    @Override
    protected void resultPhotoPath(ImageView mPhoto, final String path) {
        // Uploads the single camera photo; the callback routes it by chooiceImg.
        files.clear();
        files.add(new File(path));
        getFilesUpload.files = files;
        getFilesUpload.execute();
    }

    @Override
    protected String getCameraAbsolutePath() {
        // Camera photos are written to a folder under the external storage root.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/fmouse";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the gallery selector's successful result is handled. All chosen paths go up in one
        // request, and for slot 6 the returned list is appended to listpic.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            // 获取返回的图片列表
            List<String> path = data.getStringArrayListExtra("select_result");
            files.clear();
            for (int i = 0; i < path.size(); i++) {
                files.add(new File(path.get(i)));
            }
            getFilesUpload.files = files;
            getFilesUpload.execute();
        }
    }


    /**
     * Copies the URLSpan's range and flags onto a new ClickableSpan and then removes the URLSpan,
     * so taps reach only the new span. On tap, the label is matched to a page and title passed as
     * extras to BannerWebActivity; any other label opens it without those extras.
     */
    private void setLinkClickable(final SpannableStringBuilder clickableHtmlBuilder, final URLSpan urlSpan) {
        int start = clickableHtmlBuilder.getSpanStart(urlSpan);
        int end = clickableHtmlBuilder.getSpanEnd(urlSpan);
        int flags = clickableHtmlBuilder.getSpanFlags(urlSpan);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                String url = urlSpan.getURL();
                System.out.println(url);
                Intent intent = new Intent(context, BannerWebActivity.class);
                if (url.equals("飞鼠外卖服务商户协议")) {
                    intent.putExtra("linkurl", "http://203.0.113.10:8082/fspt/wmfwshxy.html");
                    intent.putExtra("title", "飞鼠外卖服务商户协议");
                } else if (url.equals("食品安全责任协议")) {
                    intent.putExtra("linkurl", "http://203.0.113.10:8082/fspt/qpaqzexy.html");
                    intent.putExtra("title", "食品安全责任协议");
                }
                context.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Draws the link in a fixed colour without underline, replacing the default link
                // style.
                ds.setColor(Color.parseColor("#00aefe"));
                ds.setUnderlineText(false);
            }

        };
        clickableHtmlBuilder.setSpan(clickableSpan, start, end, flags);
        clickableHtmlBuilder.removeSpan(urlSpan);
    }

    /**
     * Parses the agreement HTML, then puts a ClickableSpan in place of each URLSpan with the same
     * range and flags. The href values are labels, not addresses, and setLinkClickable maps them to
     * pages.
     */
    private CharSequence getClickableHtml(String html) {
        Spanned spannedHtml = Html.fromHtml(html);
        SpannableStringBuilder clickableHtmlBuilder = new SpannableStringBuilder(spannedHtml);
        URLSpan[] urls = clickableHtmlBuilder.getSpans(0, spannedHtml.length(), URLSpan.class);
        for (final URLSpan span : urls) {
            setLinkClickable(clickableHtmlBuilder, span);
        }
        return clickableHtmlBuilder;
    }

}
