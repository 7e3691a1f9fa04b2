/*
 * Full-screen viewer for one file, named by a path in the launching intent, shown either as a
 * looping video or as an image. The path and cache flag are read when the layout is set. An empty
 * path closes the screen with a toast, and a tap anywhere acts like back, stopping any playing
 * video first.
 */
package com.sydatro.forestrygis.activity;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenlenix.util.ToastUtil;
import com.bumptech.glide.Glide;
import com.sydatro.forestrygis.R;
import com.sydatro.forestrygis.loader.ImageOptions;

public class PictureVideoPlayActivity extends ABaseSkinActivity {

    @BindView(R.id.video_view)
    VideoView videoView;
    @BindView(R.id.image_view)
    ImageView imageView;
    String path;
    boolean fromCache;

    /**
     * Stores path and isCache as extras under the same keys that initLayout reads back.
     */
    public static void StartShowPicturePlayVideoActivity(Context context, String path, boolean isCache) {
        Intent intent = new Intent(context, PictureVideoPlayActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("isCache", isCache);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        statusBarManager.statusBarDarkFont(false).init();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_picture_video_play);
        path = getIntent().getStringExtra("path");
        fromCache = getIntent().getBooleanExtra("isCache", false);
    }

    @Override
    protected void initListeners() {
        if (TextUtils.isEmpty(path)) {
            ToastUtil.show(PictureVideoPlayActivity.this, "无效路径");
            finish();
        }
    }

    @Override
    protected void initData() {
        // An empty path has already closed the screen in initListeners.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // The check is case-sensitive, so a path ending in mp4 plays as video while one ending in
        // MP4 goes to the image branch.
        if (path.endsWith("mp4")) {
            videoView.setVisibility(View.VISIBLE);
            videoView.setVideoPath(path);
            videoView.start();
            // Once prepared, the player is started and set to loop, so the video repeats until
            // back is pressed.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mediaPlayer.start();
                    mediaPlayer.setLooping(true);
                }
            });
        } else {
            imageView.setVisibility(View.VISIBLE);
            // fromCache picks the Glide request options: the all-cache options for cached files,
            // the temp-file options otherwise.
            Glide.with(this)
                    .applyDefaultRequestOptions(fromCache ? ImageOptions.AllCacheOptions() : ImageOptions.TempFileOptions())
                    .load(path).into(imageView);
        }
    }

    @OnClick(R.id.root_view)
    public void onViewClicked() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        if (videoView != null && videoView.isPlaying()) {
            videoView.stopPlayback();
            // Nulling the field makes a later back press skip the playback check.
            videoView = null;
        }
        super.onBackPressed();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so the audio service comes from the application context, keeping
        // the AudioManager that VideoView requests from holding this activity; every other service
        // resolves normally.
        super.attachBaseContext(new ContextWrapper(newBase) {
            @Override
            public Object getSystemService(String name) {
                if (Context.AUDIO_SERVICE.equals(name))
                    return getApplicationContext().getSystemService(name);
                return super.getSystemService(name);
            }
        });
    }
}
