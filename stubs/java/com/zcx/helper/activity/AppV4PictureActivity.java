// Replaces the com.zcx.helper library (written from the app's callers).
package com.zcx.helper.activity;

import android.content.Intent;
import android.widget.ImageView;

import java.io.File;

/** Activity base that takes a photo with the camera and hands its path to resultPhotoPath. */
public abstract class AppV4PictureActivity extends AppV4Activity {

    private ImageView cameraTarget;
    private File cameraFile;

    /** Starts the camera; the photo is saved under getCameraAbsolutePath(). */
    protected void startCamera(ImageView target) {
        cameraTarget = target;
        cameraFile = CameraHelper.newPhotoFile(getCameraAbsolutePath());
        startActivityForResult(CameraHelper.intent(this, cameraFile), CameraHelper.REQUEST_CAMERA);
    }

    protected abstract void resultPhotoPath(ImageView iv, String path);

    /** Directory of the camera's photos. */
    protected abstract String getCameraAbsolutePath();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CameraHelper.REQUEST_CAMERA && resultCode == RESULT_OK) {
            String path = CameraHelper.result(cameraFile, data);
            if (path != null) {
                resultPhotoPath(cameraTarget, path);
            }
        }
    }
}
