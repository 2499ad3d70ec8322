/*
 * Shows the user's avatar and nickname and lets them change both. The profile reloads in every
 * onResume, so a name edited in UpdateNicknameActivity appears on return. A new avatar, taken with
 * the camera through resultPhotoPath or picked through MultiImageSelectorActivity in
 * onActivityResult, is uploaded with getFilesUpload. Its returned URL is then saved to the profile
 * with getUpdateUser and shown circle-cropped. Permissions are requested at start with code 100,
 * and the results are passed back to PermissionGen.
 */
package com.ll.flymouse.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.gyf.immersionbar.ImmersionBar;
import com.ll.flymouse.BaseApplication;
import com.ll.flymouse.R;
import com.ll.flymouse.conn.GetFilesUpload;
import com.ll.flymouse.conn.GetSelectUser;
import com.ll.flymouse.conn.GetUpdateUser;
import com.ll.flymouse.dialog.CheckDialog;
import com.ll.flymouse.view.BaseTitleBar;
import com.module.selector.MultiImageSelectorActivity;
import com.zcx.helper.activity.AppV4PictureActivity;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.http.AsyCallBack;
import com.zcx.helper.util.UtilToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kr.co.namee.permissiongen.PermissionGen;

public class PersonalInfoActivity extends AppV4PictureActivity implements View.OnClickListener {
    @BoundView(R.id.personal_titleBar)
    private BaseTitleBar personalTitleBar;
    @BoundView(value = R.id.head_portrait_rl, isClick = true)
    private RelativeLayout headPortraitRl;
    @BoundView(R.id.head_portrait_iv)
    private ImageView headPortraitIv;
    @BoundView(value = R.id.nickname_rl, isClick = true)
    private RelativeLayout nicknameRl;
    @BoundView(R.id.nickname_tv)
    private TextView nicknameTv;
    @BoundView(value = R.id.personal_signature_rl, isClick = true)
    private RelativeLayout personalSignatureRl;
    @BoundView(R.id.personal_signature_tv)
    private TextView personalSignatureTv;
    @BoundView(value = R.id.complete_tv, isClick = true)
    private TextView completeTv;
    /**
     * Request code for the gallery picker; onActivityResult checks for it.
     */
    private int REQUEST_CODE = 1000;
    /**
     * Shared by both avatar paths and cleared before each upload, so only the latest choice is
     * sent.
     */
    private List<File> files = new ArrayList<>();

    /**
     * Holds the uploaded image URL, set before getUpdateUser runs so that its callback shows the
     * same image.
     */
    private String img = "";

    /**
     * On upload success the new avatar is shown at once, then the URL is saved to the profile for
     * the stored user ID.
     */
    private GetFilesUpload getFilesUpload = new GetFilesUpload(new AsyCallBack<GetFilesUpload.Info>() {
        @Override
        public void onSuccess(String toast, int type, GetFilesUpload.Info info) throws Exception {
            super.onSuccess(toast, type, info);
            img = info.data;

            Glide.with(context).load(img)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .error(R.mipmap.touxiang).
                    into(headPortraitIv);


            getUpdateUser.id = BaseApplication.BasePreferences.readUID();
            getUpdateUser.img = img;
            getUpdateUser.execute();
        }

    });

    /**
     * Saves the new avatar URL and redisplays it on success; onEnd shows the server message.
     */
    private GetUpdateUser getUpdateUser = new GetUpdateUser(new AsyCallBack<Object>() {
        @Override
        public void onSuccess(String toast, int type, Object info) throws Exception {
            super.onSuccess(toast, type, info);
            Glide.with(context).load(img)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .error(R.mipmap.touxiang).
                    into(headPortraitIv);

        }

        @Override
        public void onEnd(String toast, int type) throws Exception {
            super.onEnd(toast, type);
            UtilToast.show(toast);
        }
    });

    /**
     * Latest nickname from the server, passed as the "name" extra when the nickname editor opens.
     */
    private String username = "";
    private GetSelectUser getSelectUser = new GetSelectUser(new AsyCallBack<GetSelectUser.Info>() {
        @Override
        public void onSuccess(String toast, int type, GetSelectUser.Info info) throws Exception {
            super.onSuccess(toast, type, info);
            // The default avatar shows while loading and replaces any image that fails to load.
            Glide.with(PersonalInfoActivity.this).load(info.img)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .placeholder(R.mipmap.touxiang)
                    .error(R.mipmap.touxiang).
                    into(headPortraitIv);
            username = info.username;
            nicknameTv.setText(info.username);
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info);
        ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(true, 0.2f).init();
        PermissionGen.with(this).addRequestCode(100).permissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE
        ).request();
        initView();
    }

    private void initView() {
        personalTitleBar.setLeftImageResource(R.mipmap.back_b, 17, 27);
        personalTitleBar.setTitleColor(getResources().getColor(R.color.white));
        personalTitleBar.setBackgroundColor(getResources().getColor(R.color.mainColor));
        personalTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Called from onResume, so the profile reloads on first show and after returning from any
     * other page.
     */
    private void initData() {
        getSelectUser.id = BaseApplication.BasePreferences.readUID();
        getSelectUser.execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_portrait_rl:
                showPic();
                break;
            case R.id.nickname_rl:
                startActivity(new Intent(this, UpdateNicknameActivity.class).putExtra("name", username));
                break;
            case R.id.complete_tv:
                // The avatar and the name are saved as they change, so completing only closes.
                finish();
                break;
        }
    }

    /**
     * Offers two sources: the top button opens the camera, and the bottom one opens the gallery
     * picker with its camera hidden and at most one image.
     */
    private void showPic() {
        CheckDialog dialog = new CheckDialog(context) {
            @Override
            protected void TopButton() {
                // The photo path comes back through resultPhotoPath.
                startCamera(null);
            }

            @Override
            protected void BottomButton() {
                Intent intent = new Intent(PersonalInfoActivity.this.context, MultiImageSelectorActivity.class);
                // 是否显示拍摄图片
                intent.putExtra("show_camera", false);
                // 最大可选择图片数量
                intent.putExtra("max_select_count", 1);
                intent.putExtra("select_count_mode", 1);
                startActivityForResult(intent, REQUEST_CODE);
            }
        };
        dialog.setTopText("拍照");
        dialog.setBottomText("从相册里选择");
        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * The ImageView argument is not used: the photo becomes the single file to upload, and the
     * avatar is only shown after the upload succeeds.
     */
    @Override
    protected void resultPhotoPath(ImageView iv, String photoPath) {
        files.clear();
        files.add(new File(photoPath));
        getFilesUpload.files = files;
        getFilesUpload.execute();
    }

    @Override
    protected String getCameraAbsolutePath() {
        // Camera photos are stored in an "fmouse" folder under external storage.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/fmouse";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful gallery pick counts; each returned path becomes a file, and the list
        // is then uploaded like a camera photo.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            // 获取返回的图片列表
            List<String> resultList = data.getStringArrayListExtra("select_result");
            files.clear();
            for (int i = 0; i < resultList.size(); i++) {
                files.add(new File(resultList.get(i)));
            }
            getFilesUpload.files = files;
            getFilesUpload.execute();
        }
    }
}
