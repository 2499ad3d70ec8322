/*
 * Shows the launch screen. It requests a start video URL and plays it over a static launch image.
 * The image is hidden once frames render. The screen then moves on when the video completes, when
 * the user taps skip, or 3000 ms after the request fails. Moving on goes to the business or the
 * regular main screen depending on whether a shop id is stored. Until an agreement flag is saved
 * as true, a tips dialog is shown first.
 */
package com.ll.flymouse.activity;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ll.flymouse.BaseApplication;
import com.ll.flymouse.R;
import com.ll.flymouse.conn.GetStartSelectAll;
import com.ll.flymouse.dialog.TipsDialog;
import com.ll.flymouse.view.CustomVideoView;
import com.zcx.helper.bound.BoundView;
import com.zcx.helper.http.AsyCallBack;

//欢迎页
public class WelcomeActivity extends BaseActivity implements View.OnClickListener {

    @BoundView(isClick = true, value = R.id.jump_tv)
    private TextView jumpTv;
    private TipsDialog dialog;
    @BoundView(R.id.qd_iv)
    private ImageView qdIv;
    private String url = "";
    @BoundView(R.id.cVideoView)
    private CustomVideoView cVideoView;

    /**
     * On success the returned URL is played at once; focus is requested so the video view receives
     * input while playing.
     */
    private GetStartSelectAll getStartSelectAll = new GetStartSelectAll(new AsyCallBack<GetStartSelectAll.Info>() {
        @Override
        public void onSuccess(String toast, int what, GetStartSelectAll.Info model) throws Exception {
            super.onSuccess(toast, what, model);
            url = model.url;
            cVideoView.setVideoPath(url);
            cVideoView.requestFocus();
            cVideoView.start();
        }

        @Override
        public void onFail(String toast, int what) throws Exception {
            super.onFail(toast, what);
            // Waits 3000 ms before moving on, so the launch image is still shown briefly when no
            // video can be loaded.
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    tiaozhuan();
                }
            }.sendEmptyMessageDelayed(0, 3000);
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        initView();


        getStartSelectAll.execute();
    }

    private void initView() {

        // Fully transparent, so the launch image behind the view stays visible.
        cVideoView.setBackgroundColor(Color.TRANSPARENT);
        // The info listener can only be attached to the MediaPlayer, which becomes available once
        // the video is prepared.
        cVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                        // The launch image is hidden only when the first video frame renders,
                        // which avoids a blank gap between image and video.
                        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            //已经开始播放
                            cVideoView.setBackgroundColor(Color.TRANSPARENT);
                            qdIv.setVisibility(View.GONE);
                        }
                        return true;
                    }
                });
            }
        });

        cVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                //跳转
                tiaozhuan();
            }
        });
    }

    //实现页面的跳转
    private void tiaozhuan() {
        // An agreement flag already saved as true skips the dialog; the destination depends only
        // on whether a stored shop id is non-empty.
        if (BaseApplication.BasePreferences.readIsAgr()) {
            if (!BaseApplication.BasePreferences.readShopId().equals("")) {
                startVerifyActivity(BusinessMainActivity.class);

            } else {
                startVerifyActivity(MainActivity.class);

            }
            finish();
        } else {
            // The dialog is created once and reused, so a second call shows the same instance.
            if (dialog == null) {
                dialog = new TipsDialog(context) {
                    @Override
                    public void onSubmit() {
                        // Accepting saves the flag as true, so later launches go straight through.
                        BaseApplication.BasePreferences.saveIsAgr(true);

                        if (!BaseApplication.BasePreferences.readShopId().equals("")) {
                            startVerifyActivity(BusinessMainActivity.class);

                        } else {
                            startVerifyActivity(MainActivity.class);

                        }
                        finish();
                    }

                    @Override
                    public void oncancel() {
                        // Cancelling still continues to the same destination, but it saves the
                        // flag as false, so the dialog appears again on the next launch.
                        BaseApplication.BasePreferences.saveIsAgr(false);
                        if (!BaseApplication.BasePreferences.readShopId().equals("")) {
                            startVerifyActivity(BusinessMainActivity.class);

                        } else {
                            startVerifyActivity(MainActivity.class);

                        }
                        finish();
                    }
                };
            }

            dialog.show();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jump_tv:
                // Skip calls the same navigation as video completion and failure.
                tiaozhuan();
                break;
        }
    }
}
