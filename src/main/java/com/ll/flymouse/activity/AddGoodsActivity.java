/*
 * Adds a new product or edits an existing one, depending on whether the "id" extra is empty. At
 * start it fetches the shop's category list into list and, in edit mode, loads the product and
 * fills the form. Picking an image by camera (resultPhotoPath) or gallery (onActivityResult)
 * uploads it at once. The returned address goes into img, which is what release later submits as
 * the goods image. The category dialog writes categoryId, and release validates the form before
 * sending one insert request carrying id, then closes the page on success.
 */
package com.ll.flymouse.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.hyphenate.easeui.utils.CornerTransform;
import com.ll.flymouse.BaseApplication;
import com.ll.flymouse.R;
import com.ll.flymouse.conn.GetBusinessGoodsCategorySelectAll;
import com.ll.flymouse.conn.GetBusinessGoodsInsert;
import com.ll.flymouse.conn.GetBusinessGoodsSelectById;
import com.ll.flymouse.conn.GetFilesUpload;
import com.ll.flymouse.dialog.CheckDialog;
import com.ll.flymouse.dialog.ListDialog;
import com.ll.flymouse.model.DialogItem;
import com.ll.flymouse.view.BaseTitleBar;
import com.module.selector.MultiImageSelectorActivity;
import com.zcx.helper.activity.AppPictureActivity;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.util.UtilToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kr.co.namee.permissiongen.PermissionGen;

/**
 * 添加商品
 */
public class AddGoodsActivity extends AppPictureActivity implements View.OnClickListener {
    @BoundView(R.id.add_goods_titleBar)
    private BaseTitleBar addGoodsTitleBar;

    @BoundView(value = R.id.add_goods_iv, isClick = true)
    private ImageView addGoodsIv;
    @BoundView(R.id.trade_name_et)
    private EditText tradeNameEt;
    @BoundView(R.id.commodity_price_et)
    private EditText commodityPriceEt;
    @BoundView(R.id.merchandise_inventory_et)
    private EditText merchandiseInventoryEt;
    @BoundView(R.id.product_description_et)
    private EditText productDescriptionEt;
    @BoundView(R.id.product_specifications_et)
    private EditText productSpecificationsEt;
    @BoundView(R.id.commodity_taste_et)
    private EditText commodityTasteEt;
    @BoundView(value = R.id.commodity_classification_rl, isClick = true)
    private RelativeLayout commodityClassificationRl;
    @BoundView(R.id.commodity_classification_tv)
    private TextView commodityClassificationTv;
    @BoundView(value = R.id.commodity_category_rl, isClick = true)
    private RelativeLayout commodityCategoryRl;
    @BoundView(R.id.commodity_category_tv)
    private TextView commodityCategoryTv;
    @BoundView(value = R.id.release_tv, isClick = true)
    private TextView releaseTv;
    private ListDialog dialog;
    /**
     * Identifies the gallery picker's result in onActivityResult; the camera path goes through
     * resultPhotoPath instead.
     */
    private int REQUEST_CODE = 1000;
    /**
     * Filled by the category request and handed to the category dialog. It is cleared before
     * refilling, so a repeated fetch does not duplicate entries.
     */
    public List<DialogItem> list = new ArrayList<>();
    //获取商品分类列表
    private GetBusinessGoodsCategorySelectAll getBusinessGoodsCategorySelectAll = new GetBusinessGoodsCategorySelectAll(new AsyCallBack<GetBusinessGoodsCategorySelectAll.Info>() {
        @Override
        public void onSuccess(String toast, int type, GetBusinessGoodsCategorySelectAll.Info info) throws Exception {
            super.onSuccess(toast, type, info);

            list.clear();
            list.addAll(info.dialogItemList);
        }
    });
    //获取商品详情
    private GetBusinessGoodsSelectById getBusinessGoodsSelectById = new GetBusinessGoodsSelectById(new AsyCallBack<GetBusinessGoodsSelectById.Info>() {
        @Override
        public void onSuccess(String toast, int type, GetBusinessGoodsSelectById.Info info) throws Exception {
            super.onSuccess(toast, type, info);
            // img is taken from the loaded product, so release passes its image check without a
            // new upload. An empty value shows the upload placeholder; otherwise the image loads
            // with a 10 dp corner radius.
            img = info.goodsImage;

            if (img.equals("")) {
                addGoodsIv.setImageResource(R.mipmap.upload_img);
            } else {
                CornerTransform transformation = new CornerTransform(context, dip2px(context, 10));
                // Passing false for all four corners excludes none, so every corner is rounded.
                transformation.setExceptCorner(false, false, false, false);
                // skipMemoryCache(true) keeps Glide from serving this image from its memory cache.
                Glide.with(context).load(info.goodsImage).skipMemoryCache(true).transform(transformation).into(addGoodsIv);
            }

            productDescriptionEt.setText(info.goodsDescribe);
            tradeNameEt.setText(info.goodsName);
            // Concatenating with "" turns the price and stock values into text for the fields.
            commodityPriceEt.setText("" + info.goodsPrice);
            merchandiseInventoryEt.setText("" + info.stock);
            productSpecificationsEt.setText(info.goodsWeight);
            commodityTasteEt.setText(info.goodsFlavor);
            // Keeping the loaded categoryId lets release pass its category check and lets the
            // dialog mark the current category.
            categoryId = info.categoryId;
            commodityClassificationTv.setText(info.categoryName);
        }
    });
    //编辑商品信息
    private GetBusinessGoodsInsert getBusinessGoodsInsert = new GetBusinessGoodsInsert(new AsyCallBack<Object>() {
        @Override
        public void onSuccess(String toast, int type, Object info) throws Exception {
            super.onSuccess(toast, type, info);

            finish();
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            super.onEnd(toast, type);
            UtilToast.show(toast);
        }
    });
    private String id = "";
    private String img = "";
    /**
     * Reused for every upload and cleared each time, so only the latest pick is sent.
     */
    private List<File> files = new ArrayList<>();
    private String categoryId = "";
    /**
     * The uploaded image's address (info.data) replaces img and is drawn in the picker view with
     * the same 10 dp rounded corners used when loading an existing product.
     */
    private GetFilesUpload getFilesUpload = new GetFilesUpload(new AsyCallBack<GetFilesUpload.Info>() {
        @Override
        public void onSuccess(String toast, int type, GetFilesUpload.Info info) throws Exception {
            super.onSuccess(toast, type, info);

            img = info.data;

            CornerTransform transformation = new CornerTransform(context, dip2px(context, 10));
            transformation.setExceptCorner(false, false, false, false);
            Glide.with(context).load(img).skipMemoryCache(true).transform(transformation).into(addGoodsIv);
        }
    });

    /**
     * Converts dp to pixels by multiplying by screen density and adding 0.5 before truncating,
     * which rounds positive values. For example, 10 dp at density 3.0 gives 10 * 3 + 0.5 = 30.5,
     * which becomes 30.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_goods);
        ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(true, 0.2f).init();
        // Requests phone-state, storage and camera permissions with request code 100; the answers
        // come back through onRequestPermissionsResult to PermissionGen.
        PermissionGen.with(this).addRequestCode(100).permissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE).request();
        // id must be read before initView and initData, since both branch on it. They call equals
        // on it, so the caller must pass an id extra, an empty string for a new product.
        id = getIntent().getStringExtra("id");
        initView();
        initData();
    }

    private void initData() {
        //获取商品分类列表
        getBusinessGoodsCategorySelectAll.businessId = BaseApplication.BasePreferences.readShopId();
        getBusinessGoodsCategorySelectAll.execute();

        if (!id.equals("")) {
            getBusinessGoodsSelectById.id = id;
            getBusinessGoodsSelectById.execute();
        }

    }

    private void initView() {
        addGoodsTitleBar.setBottomLineVisibility(View.GONE);
        addGoodsTitleBar.setBackgroundColor(getResources().getColor(R.color.mainColor));
        addGoodsTitleBar.setTitleColor(getResources().getColor(R.color.white));
        addGoodsTitleBar.setLeftImageResource(R.mipmap.back_b, 17, 27);
        addGoodsTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (id.equals("")) {
            addGoodsTitleBar.setTitle("添加商品");
        } else {
            addGoodsTitleBar.setTitle("编辑商品");
        }

        BaseApplication.setEditTextListener(commodityPriceEt, 2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_goods_iv:
                showPic();
                break;

            case R.id.commodity_classification_rl:
                // The dialog is built once and reused. In onRight the id is the callback's
                // parameter, which shadows the product id field, so only categoryId changes.
                // Picking a category also darkens the text to show a choice was made.
                if (dialog == null) {
                    dialog = new ListDialog(this) {
                        @Override
                        protected void onRight(String id, String name) {
                            categoryId = id;
                            commodityClassificationTv.setText(name);
                            commodityClassificationTv.setTextColor(getResources().getColor(R.color.black333));
                            dialog.cancel();
                        }
                    };
                }

                dialog.setTitle("商品分类");
                // Passing the current categoryId lets the dialog mark the current selection, which
                // matters on reopening or in edit mode.
                dialog.setData(list, categoryId);
                dialog.show();
                break;

            case R.id.release_tv:
                String goodsName = tradeNameEt.getText().toString().trim();
                String goodsPrice = commodityPriceEt.getText().toString().trim();
                String stock = merchandiseInventoryEt.getText().toString().trim();
                String goodsDescribe = productDescriptionEt.getText().toString().trim();
                String goodsWeight = productSpecificationsEt.getText().toString().trim();
                String goodsFlavor = commodityTasteEt.getText().toString().trim();

                // The checks run in order: uploaded image, name, price, stock, then category.
                // Description, specification and flavour are optional. A stock of "0" or "-3"
                // shows the same hint as an empty stock.
                if (img.equals("")) {
                    UtilToast.show(getResources().getString(R.string.add_goods_icon_tip));
                } else if (goodsName.equals("")) {
                    UtilToast.show(getResources().getString(R.string.trade_name_hint));
                } else if (goodsPrice.equals("")) {
                    UtilToast.show(getResources().getString(R.string.commodity_price_hint));
                } else if (stock.equals("")) {
                    UtilToast.show(getResources().getString(R.string.merchandise_inventory_hint));
                } else if (Integer.parseInt(stock) <= 0) {
                    UtilToast.show(getResources().getString(R.string.merchandise_inventory_hint));
                } else if (categoryId.equals("")) {
                    UtilToast.show("请选择商品分类");
                } else {
                    // Price and stock are sent as the trimmed text typed in, not as parsed
                    // numbers.
                    getBusinessGoodsInsert.businessId = BaseApplication.BasePreferences.readShopId();
                    getBusinessGoodsInsert.id = id;
                    getBusinessGoodsInsert.goodsName = goodsName;
                    getBusinessGoodsInsert.goodsPrice = goodsPrice;
                    getBusinessGoodsInsert.goodsImage = img;
                    getBusinessGoodsInsert.goodsDescribe = goodsDescribe;
                    getBusinessGoodsInsert.categoryId = categoryId;
                    getBusinessGoodsInsert.goodsFlavor = goodsFlavor;
                    getBusinessGoodsInsert.goodsWeight = goodsWeight;
                    getBusinessGoodsInsert.stock = stock;
                    getBusinessGoodsInsert.execute();
                }
                break;
        }
    }

    /**
     * 拍照或者相册
     */
    private void showPic() {
        // This local CheckDialog shadows the category dialog field. The top button starts the base
        // class camera flow, whose photo comes back through resultPhotoPath. The bottom button
        // opens the gallery selector limited to one image with its camera hidden, answered in
        // onActivityResult.
        CheckDialog dialog = new CheckDialog(this) {
            @Override
            protected void TopButton() {
                startCamera(null);
            }

            @Override
            protected void BottomButton() {
                Intent intent = new Intent(AddGoodsActivity.this, MultiImageSelectorActivity.class);
                // 是否显示调用相机拍照
                intent.putExtra("show_camera", false);
                // 最大图片选择数量
                intent.putExtra("max_select_count", 1);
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
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions,
                grantResults);
    }

    @Override
    protected void resultPhotoPath(android.widget.ImageView iv, String picName) {
        // The camera result is a single path; it is wrapped as the only file and uploaded, and the
        // upload's success callback then updates img and the preview.
        files.clear();
        File file = new File(picName);
        files.add(file);

        getFilesUpload.files = files;
        getFilesUpload.execute();
    }

    /**
     * 返回需要重设的拍照地址
     *
     * @return 地址名
     */
    @Override
    protected String getCameraAbsolutePath() {
        // Camera photos go under an "fmouse" folder at the external storage root.
        return Environment
                .getExternalStorageDirectory()
                .getAbsolutePath() + "/fmouse";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the gallery request with RESULT_OK is handled, so a cancelled pick changes nothing.
        // Every returned path is uploaded, though the selector was limited to one.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            List<String> pathtLists = data.getStringArrayListExtra("select_result");
            files.clear();
            for (int i = 0; i < pathtLists.size(); i++) {
                File file = new File(pathtLists.get(i));
                files.add(file);
            }
            getFilesUpload.files = files;
            getFilesUpload.execute();
        }
    }

}
