// Replaces the com.zcx.helper library (written from the app's callers).
package com.zcx.helper.activity;

/** Picture activity base (camera → resultPhotoPath); same as AppV4PictureActivity. */
public abstract class AppPictureActivity extends AppV4PictureActivity {
}
