/*
 * Shows a guide video before the main screen. Background and thumbnail images appear first; one
 * second after creation the video is downloaded to a fixed file name inside the directory
 * FileUtils returns, with progress shown, and is then prepared and played in MyVideoView. The
 * enter and skip buttons, and the back key, all lead to goMainActivity. It clears the
 * isFirst_video flag, opens MainActivity, drops the pending delayed start and cancels the download
 * by its url. A failed download or finished playback reveals the enter button.
 */
package com.brivivan.miao.ui.splash;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivivan.miao.R;
import com.brivivan.miao.base.AppApplication;
import com.brivivan.miao.base.BaseActivity;
import com.brivivan.miao.net.Https;
import com.brivivan.miao.net.Urls;
import com.brivivan.miao.net.okhttp.progress.listener.DownloadListener;
import com.brivivan.miao.ui.home.MainActivity;
import com.brivivan.miao.ui.video.widget.MyVideoView;
import com.brivivan.miao.utils.DensityUtils;
import com.brivivan.miao.utils.FileUtils;
import com.brivivan.miao.utils.FuncUtils;
import com.brivivan.miao.utils.PictureUtil;
import com.brivivan.miao.utils.SPUtils;

import java.io.File;
import java.io.IOException;

public class GuideVideoActivity extends BaseActivity {

    private MyVideoView videoView;
    private ImageView imgPlay,imgBg,imgThumb;
    private RelativeLayout relative;
    private ProgressBar progressBar;
    private View progress_layout;
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_guide);
        findViews();
        widgetListener();
        // The download starts one second after creation. The task is removed when the user leaves
        // the guide.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                initVideoResource();
            }
        }, 1000);
    }

    protected void findViews() {
        videoView = (MyVideoView) findViewById(R.id.video_new_cut_videoview);
        imgPlay = (ImageView) findViewById(R.id.video_new_cut_img_bg);
        imgBg = (ImageView) findViewById(R.id.video_guide_bg_img);
        imgThumb = (ImageView) getView(R.id.video_thumb_img);
        progressBar = (ProgressBar) getView(R.id.video_progress);
        progress_layout = getView(R.id.video_guide_progress_layout);
        relative = (RelativeLayout) findViewById(R.id.video_new_cut_relative);
        imgBg.setImageBitmap(PictureUtil.getBitmapFromResource(this,R.mipmap.video_guide_bg));
        imgThumb.setImageBitmap(PictureUtil.getBitmapFromResource(this, R.mipmap.video_loading_first));
        ((TextView)getView(R.id.video_ing_tv)).setText("加载中...");
        progress_layout.setBackgroundColor(getResources().getColor(R.color.transparent));
        // The container height is set to the SCREEN_WIDTH_PIXELS value instead of the height from
        // the layout.
        relative.getLayoutParams().height = DensityUtils.SCREEN_WIDTH_PIXELS;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.video_guide_enter_btn:
                goMainActivity();
                break;
            case R.id.video_guide_enter_jump_btn:
                goMainActivity();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super runs first, and goMainActivity then still opens MainActivity and stops the
        // download, so back behaves like skip.
        super.onBackPressed();
        goMainActivity();
    }

    private void goMainActivity() {
        FuncUtils.startLoacation();
        SPUtils.putBoolean("isFirst_video",false);
        Intent mIntent = new Intent(this, MainActivity.class);
        startActivity(mIntent);
        AppApplication.getInstance().exitAll();
        // If the user leaves within the first second, this removes the delayed start and the
        // download never begins.
        handler.removeCallbacksAndMessages(null);
        // The download is cancelled by the same url it was started with in initVideoResource.
        Https.get().cancel(Urls.VIODE_URL);
        // Playback is stopped and the field cleared only when the video is playing; otherwise
        // videoView keeps its reference.
        if(videoView!=null && videoView.isPlaying()){
            videoView.stop();
            videoView = null;
        }
    }

    protected void widgetListener() {

        getView(R.id.video_guide_enter_btn).setOnClickListener(this);
        getView(R.id.video_guide_enter_jump_btn).setOnClickListener(this);

        // The enter button is made visible here and also when the download fails.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                imgPlay.setVisibility(View.VISIBLE);
                getView(R.id.video_guide_enter_btn).setVisibility(View.VISIBLE);
                imgThumb.setVisibility(View.VISIBLE);
            }
        });

    }

    private void initVideoResource() {
        progress_layout.setVisibility(View.VISIBLE);

        File cacheDir = FileUtils.createDirIfNotExist(FileUtils.getFilePath(this,"/LieHuo/video/"));
        // The file name is fixed, so each download writes to the same path.
        final String temfile = cacheDir.getPath()+File.separator+"lh_video.mp4";

        Https.get().down(Urls.VIODE_URL, temfile, new DownloadListener() {
            @Override
            public void onProgress(long currentBytes, long contentLength, boolean done) {
                // The percentage is done in double to avoid long overflow; for example, 512 of
                // 2048 bytes gives 25. A contentLength of 0 makes the quotient infinite or NaN,
                // which the int cast turns into Integer.MAX_VALUE or 0.
                int progress = (int) ((double)currentBytes * 100 / (double)contentLength);
                progressBar.setProgress(progress);
            }

            @Override
            public void onSuccess(String url, Object obj) {
                // Video setup is skipped when the videoView field is null.
                if(videoView!=null){
                    try {
                        videoView.setDataSource(temfile);
                        videoView.requestFocus();
                        // The video view is shown only once prepared, so the thumbnail and
                        // progress layout stay on screen until playback can start.
                        videoView.prepare(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                videoView.setVisibility(View.VISIBLE);
                                progress_layout.setVisibility(View.GONE);
                                imgThumb.setVisibility(View.GONE);
                                mp.start();
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int code, String url, String error) {
                // Hiding the progress and showing the enter button lets the user continue without
                // the video.
                progress_layout.setVisibility(View.GONE);
                getView(R.id.video_guide_enter_btn).setVisibility(View.VISIBLE);
            }
        });
    }

    private void sendVideo() {
        if (!videoView.isShown())
            videoView.setVisibility(View.VISIBLE);
        if (videoView.isPlaying())
            videoView.pause();
        if (!imgPlay.isShown())
            imgPlay.setVisibility(View.VISIBLE);
    }
}
