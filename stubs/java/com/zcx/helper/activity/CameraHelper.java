// Replaces the com.zcx.helper library (written from the app's callers).
package com.zcx.helper.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The camera step shared by the picture activities and fragment: the photo goes into a new file in
 * the caller's camera directory, through the FileProvider of authority "<package>.fileprovider"
 * when the manifest declares one, else the camera's small picture ("data") is saved there.
 */
public final class CameraHelper {

    /** Request code of the camera; the app uses 100, 1000 and 1001 for its own. */
    public static final int REQUEST_CAMERA = 2001;

    private CameraHelper() {
    }

    public static File newPhotoFile(String directory) {
        File dir = new File(directory);
        dir.mkdirs();
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
    }

    public static Intent intent(Context context, File file) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } catch (RuntimeException e) {
            // No FileProvider for this file: the result carries the picture instead.
        }
        return intent;
    }

    /** The photo's path, or null when the camera gave nothing. */
    public static String result(File file, Intent data) {
        if (file == null) {
            return null;
        }
        if (file.length() > 0) {
            return file.getAbsolutePath();
        }
        Object bitmap = data != null ? data.getParcelableExtra("data") : null;
        if (bitmap instanceof Bitmap) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                ((Bitmap) bitmap).compress(Bitmap.CompressFormat.JPEG, 90, out);
                return file.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
