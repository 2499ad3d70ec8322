// Replaces the com.zcx.helper library (written from the app's callers).
package com.zcx.helper.fragment;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.zcx.helper.activity.CameraHelper;

import java.io.File;

/** Fragment base that takes a photo with the camera and hands its path to resultPhotoPath. */
public abstract class AppV4PictureFragment extends AppV4Fragment {

    private ImageView cameraTarget;
    private File cameraFile;

    /** Starts the camera; the photo is saved under getCameraAbsolutePath(). */
    protected void startCamera(ImageView target) {
        cameraTarget = target;
        cameraFile = CameraHelper.newPhotoFile(getCameraAbsolutePath());
        startActivityForResult(CameraHelper.intent(requireContext(), cameraFile), CameraHelper.REQUEST_CAMERA);
    }

    protected abstract void resultPhotoPath(ImageView iv, String path);

    /** Directory of the camera's photos. */
    protected abstract String getCameraAbsolutePath();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CameraHelper.REQUEST_CAMERA && resultCode == Activity.RESULT_OK) {
            String path = CameraHelper.result(cameraFile, data);
            if (path != null) {
                resultPhotoPath(cameraTarget, path);
            }
        }
    }
}
