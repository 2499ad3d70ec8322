/*
 * Shows a merchant's profile page: shop avatar, shop name, a masked phone number and the app
 * version, with a pull-to-refresh list of settings rows. Profile data comes from a shop lookup
 * request keyed by the stored shop id, which runs on activity creation, on every resume and on
 * refresh. Changing the avatar is a chain of requests: a camera or album image is put in the
 * shared files list and uploaded, the returned address is saved as the shop's head portrait, and
 * that success triggers a fresh profile lookup. Logout clears the stored shop id and leaves the
 * merchant screen.
 */
package com.ll.flymouse.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.ll.flymouse.BaseApplication;
import com.ll.flymouse.R;
import com.ll.flymouse.activity.BannerWebActivity;
import com.ll.flymouse.activity.BusinessMainActivity;
import com.ll.flymouse.activity.ChooseIdentityActivity;
import com.ll.flymouse.activity.PrinterActivity;
import com.ll.flymouse.activity.UpdateBusinessNameActivity;
import com.ll.flymouse.activity.UpdatePhoneOneActivity;
import com.ll.flymouse.conn.GetBusinessSelectById;
import com.ll.flymouse.conn.GetFilesUpload;
import com.ll.flymouse.conn.GetUpdateNameAndImg;
import com.ll.flymouse.dialog.CheckDialog;
import com.ll.flymouse.dialog.EmptyDialog;
import com.ll.flymouse.receiver.MessagesReceiver;
import com.ll.flymouse.util.AppManager;
import com.ll.flymouse.view.BaseTitleBar;
import com.ll.flymouse.view.VpSwipeRefreshLayout;
import com.module.selector.MultiImageSelectorActivity;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.fragment.AppV4PictureFragment;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.util.UtilApp;
import com.zcx.helper.util.UtilToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kr.co.namee.permissiongen.PermissionGen;

public class BusinessMineFragment extends AppV4PictureFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    @BoundView(isClick = true, value = R.id.mine_user_ll)
    private LinearLayout mineUserLl;
    @BoundView(isClick = true, value = R.id.shop_portrait_rl)
    private RelativeLayout shopPortraitRl;
    @BoundView(isClick = true, value = R.id.shop_name_rl)
    private RelativeLayout shopNameRl;
    @BoundView(isClick = true, value = R.id.mobile_phone_rl)
    private RelativeLayout mobilePhoneRl;
    @BoundView(isClick = true, value = R.id.printer_settings_rl)
    private RelativeLayout printerSettingsRl;
    @BoundView(isClick = true, value = R.id.about_us_rl)
    private RelativeLayout aboutUsRl;
    @BoundView(isClick = true, value = R.id.exit_login_tv)
    private TextView exitLoginTv;
    @BoundView(R.id.business_mine_titleBar)
    private BaseTitleBar businessMineTitleBar;
    @BoundView(R.id.business_mine_srll)
    private VpSwipeRefreshLayout businessMineSrll;
    @BoundView(R.id.mobile_phone_tv)
    private TextView mobilePhoneTv;
    @BoundView(R.id.shop_portrait_iv)
    private ImageView shopPortraitIv;
    @BoundView(R.id.shop_name_tv)
    private TextView shopNameTv;
    @BoundView(R.id.version_number_tv)
    private TextView versionNumberTv;

    /**
     * Request code for the album selector, checked in onActivityResult so replies to other
     * requests are ignored.
     */
    private int REQUEST_CODE = 1000;

    /**
     * Filled only by a successful profile lookup and passed to the name editor, so the editor gets
     * an empty name if opened before any lookup succeeds.
     */
    public String businessName="";
    /**
     * Profile lookup whose success fills the avatar, the name and the phone row, and stores the
     * phone in preferences.
     */
    private GetBusinessSelectById getBusinessSelectById = new GetBusinessSelectById(new AsyCallBack<GetBusinessSelectById.Info>() {
        @Override
        public void onSuccess(String toast, int type, GetBusinessSelectById.Info info) throws Exception {
            super.onSuccess(toast, type, info);
            Glide.with(getActivity()).load(info.headPortrait).apply(RequestOptions.bitmapTransform(new CircleCrop())).
                    placeholder(R.mipmap.touxiang).error(R.mipmap.touxiang).into(shopPortraitIv);
            businessName=info.businessName;
            shopNameTv.setText(info.businessName);
            // Only numbers longer than 10 characters are shown, masked as the first 3 and last 4
            // characters around four asterisks, e.g. 13812345678 becomes 138****5678; shorter
            // numbers leave the phone text unchanged but are still saved below.
            if (info.businessPhone.length()>10){
                mobilePhoneTv.setText(info.businessPhone.substring(0,3)+"****"+info.businessPhone.
                        substring(info.businessPhone.length()-4,info.businessPhone.length()));
            }
            BaseApplication.BasePreferences.saveMobile(info.businessPhone);
        }
    });

    /**
     * Address of the last uploaded avatar, as returned by the upload request.
     */
    private String img = "";
    /**
     * Shared by the camera path and the album path; each path clears it before adding, so an
     * upload carries only the latest selection.
     */
    private List<File> files = new ArrayList<>();
    /**
     * First step of the avatar change: after the upload succeeds, the new image is shown right
     * away and its address is sent on as the shop's head portrait.
     */
    private GetFilesUpload getFilesUpload = new GetFilesUpload(new AsyCallBack<GetFilesUpload.Info>() {
        @Override
        public void onSuccess(String toast, int type, GetFilesUpload.Info info) throws Exception {
            super.onSuccess(toast, type, info);
            img = info.data;
            Glide.with(getActivity()).load(img).apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .error(R.mipmap.touxiang).into(shopPortraitIv);
            getUpdateNameAndImg.id=BaseApplication.BasePreferences.readShopId();
            getUpdateNameAndImg.headPortrait=img;
            getUpdateNameAndImg.execute();
        }
    });
    /**
     * Second step: saving the new portrait triggers a fresh profile lookup so the page reflects
     * the server state.
     */
    private GetUpdateNameAndImg getUpdateNameAndImg = new GetUpdateNameAndImg(new AsyCallBack<Object>() {
        @Override
        public void onSuccess(String toast, int type, Object o) throws Exception {
            super.onSuccess(toast, type, o);
            initData();
        }

        // Shows the toast handed to onEnd, after the update request finishes.
        @Override
        public void onEnd(String toast, int type) throws Exception {
            super.onEnd(toast, type);
            UtilToast.show(toast);
        }
    });

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views must be set up before the first lookup, since the success callback writes into
        // them.
        initView();
        initData();
    }

    /**
     * Reads the shop id from preferences on each call, so a lookup after logout uses the cleared
     * id.
     */
    private void initData() {
        getBusinessSelectById.id = BaseApplication.BasePreferences.readShopId();
        getBusinessSelectById.execute();
    }

    private void initView() {
        businessMineTitleBar.setBottomLineVisibility(View.GONE);
        businessMineTitleBar.setLeftLayoutVisibility(View.GONE);
        businessMineTitleBar.setBackgroundColor(getResources().getColor(R.color.mainColor));
        businessMineTitleBar.setTitleColor(getResources().getColor(R.color.white));
        businessMineSrll.setOnRefreshListener(this);
        businessMineSrll.setColorSchemeResources(R.color.mainColor);
        versionNumberTv.setText(UtilApp.versionName());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also runs right after onActivityCreated on first display, so the profile is requested
        // twice then; later resumes reload changes made in the name or phone screens.
        initData();
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_business_my;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.shop_portrait_rl:
                showPic();
                break;
            case R.id.shop_name_rl:
                // Hands the current name to the editor under the "name" extra.
                startActivity(new Intent(getActivity(), UpdateBusinessNameActivity.class).putExtra("name", businessName));
                break;
            case R.id.mobile_phone_rl:
                startVerifyActivity(UpdatePhoneOneActivity.class);
                break;
            case R.id.printer_settings_rl:
                startVerifyActivity(PrinterActivity.class);
                break;
            case R.id.about_us_rl:
                Intent intent = new Intent(getActivity(), BannerWebActivity.class);
                intent.putExtra("linkurl", "http://203.0.113.10:8082/fspt/guanyuwomen.html");
                intent.putExtra("title", "关于我们");
                startActivity(intent);
                break;
            // Logout asks for confirmation; the left button does nothing.
            case R.id.exit_login_tv:
                EmptyDialog emptyDialog = new EmptyDialog(getActivity()) {
                    @Override
                    protected void onLeft() {

                    }

                    @Override
                    protected void onRight() {
                        // Clears the shop id first, then broadcasts MessagesReceiver.ACTION, opens
                        // identity selection, finishes the merchant main screen and clears tags.
                        BaseApplication.BasePreferences.saveShopId("");
                        BaseApplication.INSTANCE.sendBroadcast(new Intent(MessagesReceiver.ACTION));
                        startVerifyActivity(ChooseIdentityActivity.class);
                        AppManager.getAppManager().finishActivity(BusinessMainActivity.class);
                        BaseApplication.setTagUtils.clearTag();
                    }
                };
                emptyDialog.setTitle("确定要退出此账号么？");
                emptyDialog.setLeftText("取消");
                emptyDialog.setRightText("确定");
                emptyDialog.show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        initData();
        // The spinner is stopped at once instead of when the lookup returns, so it does not track
        // the request.
        businessMineSrll.setRefreshing(false);
    }
    /**
     * Offers a two-button choice between the camera and the album selector.
     */
    private void showPic() {
        CheckDialog dialog = new CheckDialog(getActivity()) {
            @Override
            protected void TopButton() {
                //拍照
                startCamera(null);
            }

            @Override
            protected void BottomButton() {
                //去相册选择
                Intent intent = new Intent(getActivity(), MultiImageSelectorActivity.class);
                intent.putExtra("show_camera", false);
                intent.putExtra("max_select_count", 1);
                intent.putExtra("select_count_mode", 1);
                // Uses REQUEST_CODE so onActivityResult picks out this selector's reply.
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
        // Hands permission results to PermissionGen so its annotated callbacks for this fragment
        // can run.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Called by the picture base class with a camera image path; the ImageView argument is ignored
     * because the avatar is only drawn after the upload succeeds.
     */
    @Override
    protected void resultPhotoPath(ImageView iv, String path) {
        files.clear();
        files.add(new File(path));
        getFilesUpload.files=files;
        getFilesUpload.execute();
    }

    @Override
    protected String getCameraAbsolutePath() {
        // Directory "fmouse" under external storage, returned to the picture base class as the
        // camera path.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/fmouse";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled album pick uploads nothing.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            //在相册里选择了照片
            List<String> mSelectPath = data.getStringArrayListExtra("select_result");
            // Every path in select_result is added, though the album is opened for a single image.
            files.clear();
            for (int i = 0; i < mSelectPath.size(); i++) {
                files.add(new File(mSelectPath.get(i)));
            }
            getFilesUpload.files=files;
            getFilesUpload.execute();
        }
    }
}
