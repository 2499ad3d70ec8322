/*
 * Lets a shop manage its goods categories through one name field that either adds a new category
 * or renames an existing one, with a list of all categories fetched for the shop id stored in
 * preferences. The static categoryA callback is how row actions reach the activity: edit loads a
 * row into the field, and delete asks for confirmation before sending a delete request. The id
 * field picks the mode: empty means insert, and non-empty means update of that category. Each
 * successful insert, update or delete calls initData to reload the whole list, and those three
 * requests show the server's message as a toast when they end.
 */
package com.ll.flymouse.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ll.flymouse.BaseApplication;
import com.ll.flymouse.R;
import com.ll.flymouse.adapter.BusinessCategoryAdapter;
import com.ll.flymouse.conn.GetBusinessGoodsCategoryDelete;
import com.ll.flymouse.conn.GetBusinessGoodsCategoryInsert;
import com.ll.flymouse.conn.GetBusinessGoodsCategorySelectAll;
import com.ll.flymouse.conn.GetBusinessGoodsCategoryUpdate;
import com.ll.flymouse.dialog.EmptyDialog;
import com.ll.flymouse.model.ShopInfoTypeItem;
import com.ll.flymouse.view.BaseTitleBar;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.util.UtilToast;
import com.zcx.helper.view.AppAdaptList;

import java.util.ArrayList;
import java.util.List;

/**
 * @decibe 添加分类
 */
public class AddProductCategoryActivity extends BaseActivity implements View.OnClickListener {

    @BoundView(R.id.add_product_category_titleBar)
    private BaseTitleBar addProductCategoryTitleBar;
    @BoundView(R.id.classification_name_et)
    private EditText classificationNameEt;
    @BoundView(R.id.category_listview)
    private AppAdaptList categoryListview;
    @BoundView(value =R.id.confirm_add_tv, isClick = true)
    private TextView confirmAddTv;
    /**
     * Cleared and refilled in place rather than replaced, so this same object, handed to
     * BusinessCategoryAdapter in initView, is the one that changes before notifyDataSetChanged.
     */
    private List<ShopInfoTypeItem> list=new ArrayList<>();
    private BusinessCategoryAdapter adapter;
    /**
     * Assigned in onCreate and null before that and after onDestroy. The anonymous instance keeps
     * a reference to the activity that created it, and each onCreate replaces it.
     */
    public static AddProductCategoryA categoryA;
    //获取所有分类
    private GetBusinessGoodsCategorySelectAll getBusinessGoodsCategorySelectAll=new GetBusinessGoodsCategorySelectAll(new AsyCallBack<GetBusinessGoodsCategorySelectAll.Info>() {
        @Override
        public void onSuccess(String toast, int type, GetBusinessGoodsCategorySelectAll.Info info) throws Exception {
            super.onSuccess(toast, type, info);
            // adapter is created in initView, which onCreate runs before the first initData, so it
            // is set by the time a response arrives.
            list.clear();
            list.addAll(info.list);
            adapter.notifyDataSetChanged();
        }
    });

    //添加分类
    private GetBusinessGoodsCategoryInsert getBusinessGoodsCategoryInsert=new GetBusinessGoodsCategoryInsert(new AsyCallBack<Object>() {
        @Override
        public void onSuccess(String toast, int type, Object o) throws Exception {
            super.onSuccess(toast, type, o);
            // Reloads from the server rather than patching the list locally, so the rows shown
            // match the server after the change.
            initData();
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            super.onEnd(toast, type);
            UtilToast.show(toast);
        }
    });
    //修改分类
    private GetBusinessGoodsCategoryUpdate getBusinessGoodsCategoryUpdate=new GetBusinessGoodsCategoryUpdate(new AsyCallBack<Object>() {
        @Override
        public void onSuccess(String toast, int type, Object o) throws Exception {
            super.onSuccess(toast, type, o);
            initData();
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            super.onEnd(toast, type);
            UtilToast.show(toast);
        }
    });
    //删除
    private GetBusinessGoodsCategoryDelete getBusinessGoodsCategoryDelete=new GetBusinessGoodsCategoryDelete(new AsyCallBack<Object>() {
        @Override
        public void onSuccess(String toast, int type, Object o) throws Exception {
            super.onSuccess(toast, type, o);
            initData();
        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            super.onEnd(toast, type);
            UtilToast.show(toast);
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_product_category);
        initView();
        initData();
        // Positions passed to edit and delete are indexes into list, so they must refer to its
        // current contents.
        categoryA=new AddProductCategoryA() {
            //修改点击
            @Override
            public void edit(int position) {
                // id must be set before setText, because setText fires onTextChanged, which reads
                // id to choose the button label; editing a row therefore shows 确认修改.
                id=list.get(position).id;
                classificationNameEt.setText(list.get(position).categoryName);
                // Places the cursor after the loaded name.
                classificationNameEt.setSelection(list.get(position).categoryName.length());
            }

            //删除点击
            @Override
            public void delete(int position) {
                EmptyDialog emptyDialog=new EmptyDialog(AddProductCategoryActivity.this) {
                    @Override
                    protected void onRight() {
                        // The dialog captures only the position; the category id is read from list
                        // when the user confirms.
                        getBusinessGoodsCategoryDelete.id=list.get(position).id;
                        getBusinessGoodsCategoryDelete.execute();
                    }

                    @Override
                    protected void onLeft() {
                        dismiss();
                    }
                };
                emptyDialog.setTitle("确定要删除该分类？");
                emptyDialog.setLeftText("取消");
                emptyDialog.setRightText("确定");
                emptyDialog.show();
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the static reference so the destroyed activity is not kept reachable through it.
        categoryA = null;
    }

    private void initData() {
        // The shop id is read from preferences on each call, not taken from the intent.
        getBusinessGoodsCategorySelectAll.businessId= BaseApplication.BasePreferences.readShopId();
        getBusinessGoodsCategorySelectAll.execute();
    }

    /**
     * Empty means add mode; otherwise it holds the id of the category being edited, set by
     * categoryA.edit and reset after each submit.
     */
    private String id="";
    private void initView() {
        addProductCategoryTitleBar.setBottomLineVisibility(View.GONE);
        addProductCategoryTitleBar.setBackgroundColor(getResources().getColor(R.color.mainColor));
        addProductCategoryTitleBar.setTitleColor(getResources().getColor(R.color.white));
        addProductCategoryTitleBar.setLeftImageResource(R.mipmap.back_b, 17, 27);
        addProductCategoryTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //输入框改变监听
        classificationNameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The label follows the mode on every text change; clearing the field after a
                // submit, with id already reset, brings back the add label.
                if (id.equals("")){
                    confirmAddTv.setText("确认添加");
                }else {
                    confirmAddTv.setText("确认修改");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        adapter=new BusinessCategoryAdapter(AddProductCategoryActivity.this,list);
        categoryListview.setAdapter(adapter);

    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.confirm_add_tv){
            // Trimmed, so a name of only spaces counts as empty and shows the hint toast instead
            // of sending a request.
            String ed=classificationNameEt.getText().toString().trim();
            if (ed.equals("")){
                UtilToast.show(getResources().getString(R.string.classification_name_hint));
            }else {
                //判断是否添加
                if (id.equals("")){
                    getBusinessGoodsCategoryInsert.businessId=BaseApplication.BasePreferences.readShopId();
                    getBusinessGoodsCategoryInsert.categoryName=ed;
                    // Both the insert and the update send an empty categoryContent; only the name
                    // comes from the user.
                    getBusinessGoodsCategoryInsert.categoryContent="";
                    getBusinessGoodsCategoryInsert.execute();
                }else {//修改
                    getBusinessGoodsCategoryUpdate.businessId=BaseApplication.BasePreferences.readShopId();
                    getBusinessGoodsCategoryUpdate.id=id;
                    getBusinessGoodsCategoryUpdate.categoryName=ed;
                    getBusinessGoodsCategoryUpdate.categoryContent="";
                    getBusinessGoodsCategoryUpdate.execute();
                }
                // The form returns to add mode right after the request starts, without waiting for
                // its result; id is cleared before setText so the text watcher restores the add
                // label.
                id="";
                classificationNameEt.setText("");
            }
        }
    }
    /**
     * Implemented by the anonymous instance created in onCreate; each position indexes list.
     */
    public interface AddProductCategoryA{
        void edit(int position);
        void delete(int position);
    }
}
