/*
 * Lets the user pick a clip of up to about twelve seconds from a chosen video, then trims it and
 * re-encodes it as a centred square before returning it to the caller. A background thread pulls
 * evenly spaced frames into a horizontal thumbnail strip. The shared scale `picture` maps strip
 * pixels to milliseconds. Dragging the two edge buttons or scrolling the strip updates left_lenth,
 * Scroll_lenth and the selection width, which drive seeking, preview and the trim range.
 * Confirming runs trimTask on a worker, whose CUT_FINISH message makes the handler start
 * runTranscoding; that method runs the native ffmpeg command on one thread and polls its log for
 * progress on another. The worker threads report back through the single handler on the main
 * thread, which updates the views and finally sets the result intent with the new video's info.
 */
package com.brivivan.miao.ui.video;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivivan.miao.R;
import com.brivivan.miao.base.BaseActivity;
import com.brivivan.miao.entity.MediaInfo;
import com.brivivan.miao.ui.video.util.VideoUtil;
import com.brivivan.miao.ui.video.widget.MyRecyclerView;
import com.brivivan.miao.ui.video.widget.MyVideoView;
import com.brivivan.miao.utils.DensityUtils;
import com.brivivan.miao.utils.FileUtils;
import com.brivivan.miao.utils.L;
import com.brivivan.miao.utils.PictureUtil;
import com.brivivan.miao.utils.T;
import com.netcompss.ffmpeg4android.CommandValidationException;
import com.netcompss.ffmpeg4android.GeneralUtils;
import com.netcompss.ffmpeg4android.ProgressCalculator;
import com.netcompss.loader.LoadJNI;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class VideoCutActivity extends BaseActivity {
    private TextView txt_back;
    private TextView txt_enter;
    private MyRecyclerView recyclerView;
    private MyVideoView videoView;
    private ImageView videoViewBackground;
    private ImageView leftProgressImageView;
    private ImageView rightProgressImageView;
    private RelativeLayout videoViewRelativeLayout;
    private TextView videoClipDurationTextView;
    private RelativeLayout videoClipProgressRelativeLayout;
    private Button leftVideoClipButton;
    private Button rightVideoClipButton;
    private View video_cut_progress_include;
    private ImageView video_thumb_img;
    private ProgressBar video_progress;
    private int width;//视频显示区域的宽高
    private MediaMetadataRetriever retriever;
    private ArrayList<String> list;
    private VideoCutAdapter adapter;
    /**
     * Set once the player has been prepared; the prepared listener starts playback only if this
     * was already true, so the first preparation from init stays paused while a later one from a
     * tap plays at once.
     */
    private boolean hasPrepared;
    /**
     * Divisor that turns pixels times picture (milliseconds) into seconds for the duration label.
     */
    private final static float DEFAULT_WIDTH = 1000;
    /**
     * Longest selectable clip in milliseconds; the full screen width of the strip stands for this
     * span.
     */
    public static final int MAX_TIME=12000;
    /**
     * Shortest clip in milliseconds; converted to pixels in last_length, below which neither edge
     * may shrink the selection.
     */
    public static final int MIN_TIME=2000;
    private float picture=0;//控件移动的距离与视频时间(毫秒)之间的比例: 控件移动的距离 x picture = 毫秒
    /**
     * Set in onDestroy to stop the frame-extraction loop after its current frame.
     */
    private boolean isThread=false;
    private String savePath;
    private float second_Z;//每张缩略图对应的秒数
    private MediaInfo bean;
    private float DownX;
    /**
     * Selection width, margin and shade width captured on ACTION_DOWN; each move is computed from
     * these plus the total drag, not from the previous move.
     */
    private int width_progress=0;
    private int Margin_progress=0;
    private RelativeLayout.LayoutParams layoutParams_progress;
    /**
     * Layout params of the edge shade being dragged, taken on ACTION_DOWN and cleared on ACTION_UP
     * so stray move events do nothing.
     */
    private RelativeLayout.LayoutParams layoutParams_yin;
    private int width1_progress=0;
    /**
     * Smallest allowed right margin: the screen part right of the video's end when the video is
     * shorter than the screen span, so the right edge cannot pass the end.
     */
    private int right_margin=0;
    /**
     * Pixel width the whole video occupies in the strip, capped at the screen width.
     */
    private int img_widthAll=0;
    /**
     * Pixel width of MIN_TIME, the smallest selection the edge drags allow.
     */
    private int last_length=0;
    /**
     * Width of the left shade, i.e. the selection's offset from the strip's visible left edge; set
     * only by left drags.
     */
    private int left_lenth=0;
    /**
     * Horizontal scroll of the thumbnail strip in pixels, never negative; added to left_lenth to
     * get the selection start.
     */
    private int Scroll_lenth=0;
    private String frameDir=null;
    LoadJNI vk;
    String workFolder = null;
    String videoFolder = null;
    String videoPath = null;
    String vkLogPath = null;
    /**
     * Handler message codes; codes 1 (thumbnail saved) and 2 (duration known) are sent as literals
     * by the frame thread.
     */
    private final int CUT_FINISH = 3;
    private final int FFMPEG_PROGRESS = 4;
    private final int FFMPEG_CROP_FINISH = 5;
    /**
     * Set when the ffmpeg command is rejected, so the finish message reports that instead of
     * reading the log.
     */
    private boolean commandValidationFailedFlag = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_cut);
        // Order matters: findViews sets width and creates the adapter that init and widgetListener
        // use.
        findViews();
        initGetData();
        init();
        widgetListener();
        // An exception while setting up the ffmpeg folders or the license check shows a toast and
        // closes the screen.
        try {
            initffmpeg();
        } catch (Exception e) {
            e.printStackTrace();
            T.show("\u89c6\u9891\u683c\u5f0f\u4e0d\u652f\u6301,\u8bf7\u91cd\u65b0\u9009\u62e9");
            finish();
        }
    }
    protected void findViews() {
        txt_back = (TextView) findViewById(R.id.video_new_txt_back);
        txt_enter = (TextView) findViewById(R.id.video_new_txt_enter);
        recyclerView = (MyRecyclerView) findViewById(R.id.recyclerview_horizontal);
        videoView = (MyVideoView) findViewById(R.id.video_new_cut_videoview);
        videoViewBackground = (ImageView) findViewById(R.id.video_new_cut_img_bg);
        leftProgressImageView = (ImageView) findViewById(R.id.video_new_cut_img_left);
        rightProgressImageView = (ImageView) findViewById(R.id.video_new_cut_img_right);
        videoViewRelativeLayout = (RelativeLayout) findViewById(R.id.video_new_cut_relative);
        videoClipDurationTextView = (TextView) findViewById(R.id.video_new_cut_txt_time);
        videoClipProgressRelativeLayout = (RelativeLayout) findViewById(R.id.video_new_cut_relative1);
        leftVideoClipButton = (Button) findViewById(R.id.video_new_cut_txt_left);
        rightVideoClipButton = (Button) findViewById(R.id.video_new_cut_txt_right);
        video_progress = (ProgressBar) getView(R.id.video_progress);
        video_thumb_img = (ImageView) getView(R.id.video_thumb_img);
        video_cut_progress_include = getView(R.id.video_cut_progress_include);
        // The video area becomes a square with the screen width as side; the same width is the
        // pixel span of MAX_TIME in the strip.
        width = DensityUtils.SCREEN_WIDTH_PIXELS;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoViewRelativeLayout.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = width;
        videoViewRelativeLayout.setLayoutParams(layoutParams);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);//设置布局管理器
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);//设置为横向排列
        recyclerView.setLayoutManager(layoutManager);
        list = new ArrayList<>();
        // The adapter shares this list; frame paths are appended on the main thread and deleteFile
        // later walks the same list.
        adapter = new VideoCutAdapter(list);
    }
    protected void initGetData() {
        if (getIntent().getExtras() != null) {
            // The MediaInfo comes under the "serializable" key; with no extras bean stays null and
            // init does nothing.
            bean = (MediaInfo) getIntent().getExtras().getSerializable("serializable") ;
            L.syso(bean.toString()) ;
        }
    }
    protected void init() {
        if (bean != null) {
            frameDir = FileUtils.getFilePath(this,"/LieHuo/Picture/VideoTemp");
            savePath = FileUtils.getFilePath(this,"/LieHuo/Picture/Video");
            recyclerView.setAdapter(adapter);
            video_cut_progress_include.setVisibility(View.GONE);
            video_thumb_img.setImageBitmap(PictureUtil.getBitmapByWidth(bean.getThumb(), width, 0));//设置视频截取的第一张图片作为底图
            // Example: on a 1080 px wide screen, picture = 12000 / 1080 ≈ 11.11 ms per pixel, so a
            // 540 px selection is 6 s.
            picture = ((float) MAX_TIME / width);//计算出时间和屏幕的比例
            // Seconds per thumbnail: twelve seconds spread over as many 60 dp thumbnails as fit
            // the screen; with 60 dp = 180 px and width 1080, six fit and second_Z = 12 / 6 = 2 s.
            second_Z=(float) ((MAX_TIME/1000)/((float)width/DensityUtils.dip2px(60)));
            retriever = new MediaMetadataRetriever();
            // Prepares the player without starting it, since hasPrepared is still false here.
            initVideoResource();
            try {
                // Content URIs go through the overload taking a header map, other strings as plain
                // paths; a RuntimeException here toasts and closes the screen.
                if (Build.VERSION.SDK_INT >= 14 && bean.getResource().startsWith("content://")){
                    retriever.setDataSource(bean.getResource(), new HashMap<String, String>());
                } else {
                    retriever.setDataSource(bean.getResource());
                }
                // Duration is passed in milliseconds; the thread works in whole seconds.
                getBitmapsFromVideo((int)bean.getDuration());
            } catch (RuntimeException ex) {
                T.show("\u89c6\u9891\u683c\u5f0f\u4e0d\u652f\u6301\uff0c\u8bf7\u91cd\u65b0\u9009\u62e9");
                finish();
            }
        }
    }

    private void initffmpeg(){
        // Transcoded output goes to this external folder, while the native log lives in the app's
        // private files dir where the progress poll and status check read it.
        File fileFolder = FileUtils.createDirIfNotExist(FileUtils.getFilePath(this, "/LieHuo/video/"));
        videoFolder = fileFolder.getPath() + "/";
        workFolder = getApplicationContext().getFilesDir() + "/";
        vkLogPath = workFolder + "vk.log";
        L.i("ffmpeg4android", "vk log (native log) path: " + vkLogPath);
        // The return code is only logged; nothing here acts on it.
        int rc = GeneralUtils.isLicenseValid(getApplicationContext(), workFolder);
        L.i("ffmpeg4android", "License check RC: " + rc);
    }
    @Override
    public void onClick(View v) { }
    public void getBitmapsFromVideo(final int lenth) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Whole seconds, truncated: a 7500 ms video gives 7.
                int time=lenth/1000;
                // Message 2 goes out first so the handler can size the selection before any
                // thumbnail arrives.
                Message message = handler.obtainMessage();
                message.what=2;
                message.arg1=time;
                handler.sendMessage(message);
                int index = 0;
                // Frames are taken at second_Z, 2 × second_Z, ... up to the duration, so thumbnail
                // i shows time (i+1) × second_Z; with second_Z = 2 and a 7 s video that is 2, 4
                // and 6 s.
                for (float f = second_Z; f <= time && !isThread; f += second_Z) {
                    Bitmap mBitmap;
                    // Same lock onDestroy holds while releasing the retriever, so no frame is read
                    // from a released retriever; a null retriever ends the loop.
                    synchronized (VideoCutActivity.this) {
                        if (retriever == null) break;
                        // getFrameAtTime takes microseconds, hence seconds times 1000 twice; the
                        // nearest sync frame is used.
                        mBitmap= retriever.getFrameAtTime((long) (1000 * f * 1000),MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    }
                    if (mBitmap != null) {
                        // Files are named by the current time; the path is added to the list on
                        // the main thread because the adapter reads it there.
                        final String framePath = frameDir + System.currentTimeMillis() + ".jpg";
                        FileOutputStream out = null;
                        try {
                            out = new FileOutputStream(framePath);
                            mBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    list.add("file://" + framePath);
                                }
                            });
                            // Posted after the add runnable on the same handler, so the list
                            // already holds the path when the adapter is notified; index counts
                            // only frames that were saved.
                            Message frameMessage = handler.obtainMessage();
                            frameMessage.what=1;
                            frameMessage.arg1=index;
                            handler.sendMessage(frameMessage);
                            index++;

                        } catch (Throwable e) {
                            e.printStackTrace();
                        } finally {
                            try {
                                if (out != null) {
                                    out.close();
                                    out = null;
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }).start();
    }
    protected void widgetListener() {
        adapter.setOnClickListener(new VideoCutAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                if (video_thumb_img.getVisibility() == View.VISIBLE) {
                    video_thumb_img.setVisibility(View.GONE);
                }
                // Thumbnail i ends at (i+1) item widths, the time its frame came from; e.g.
                // position 0 with 180 px items seeks to 180 × 11.11 ≈ 2000 ms.
                sendVideo((postion+1)*view.getWidth());
            }
        });
        txt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        txt_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button keeps a second tap from starting another trim; it is
                // re-enabled only if trimming throws an IOException.
                video_cut_progress_include.setVisibility(View.VISIBLE);
                txt_enter.setEnabled(false);
                // Run on a worker thread, so the progress overlay set above can be drawn
                // while the trim work runs.
                new Thread(trimTask).start();
            }
        });
        videoViewRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping toggles playback; pausing also cancels the pending auto-pause.
                if (videoView.isPlaying()) {
                    videoViewBackground.setVisibility(View.VISIBLE);
                    videoView.pause();
                    handler.removeCallbacks(runnable);
                } else {
                    videoView.setVisibility(View.VISIBLE);
                    videoViewBackground.setVisibility(View.GONE);
                    video_thumb_img.setVisibility(View.GONE);
                    videoView.requestFocus();
                    // Before any preparation finished, the tap sets hasPrepared and prepares again
                    // so the prepared listener starts playback.
                    if (hasPrepared) {
                        videoView.start();
                    } else {
                        hasPrepared = true;
                        initVideoResource();
                    }
                    layoutParams_progress = (RelativeLayout.LayoutParams) videoClipProgressRelativeLayout.getLayoutParams();
                    // Auto-pause after the selection's duration plus 500 ms; e.g. a 540 px
                    // selection at 11.11 ms per pixel pauses after about 6500 ms.
                    handler.postDelayed(runnable, (long) (layoutParams_progress.width*picture)+500);
                }
            }
        });
        leftVideoClipButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any drag marks the clip as edited, which makes trimTask cut instead of passing
                // the source file on.
                isTouched=true;
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        DownX = event.getRawX();
                        layoutParams_progress = (RelativeLayout.LayoutParams) videoClipProgressRelativeLayout.getLayoutParams();
                        layoutParams_yin = (RelativeLayout.LayoutParams) leftProgressImageView.getLayoutParams();
                        //程序初始  记录视频,控件移动的位置
                        width_progress = layoutParams_progress.width;
                        Margin_progress = layoutParams_progress.leftMargin;
                        width1_progress = layoutParams_yin.width;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Passes the total drag since ACTION_DOWN; positive values move the left
                        // edge right.
                        LeftMoveLayout(event.getRawX() - DownX,event.getRawX());
                        break;
                    case MotionEvent.ACTION_UP:
                        // Releasing the left edge seeks the player to the new selection start.
                        sendVideo();
                        layoutParams_progress = null;
                        layoutParams_yin = null;
                        break;
                }
                // Returning false leaves the event to the button's own handling.
                return false;
            }
        });
        rightVideoClipButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                isTouched=true;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        DownX = event.getRawX();
                        layoutParams_progress = (RelativeLayout.LayoutParams) videoClipProgressRelativeLayout.getLayoutParams();
                        layoutParams_yin = (RelativeLayout.LayoutParams) rightProgressImageView.getLayoutParams();
                        //程序初始  记录视频,控件移动的位置
                        width_progress = layoutParams_progress.width;
                        Margin_progress = layoutParams_progress.rightMargin;
                        width1_progress = layoutParams_yin.width;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Reversed so that dragging left gives a positive value, which widens the
                        // right shade.
                        RightMoveLayout(DownX - event.getRawX());
                        break;
                    // Unlike the left edge, releasing the right edge does not seek.
                    case MotionEvent.ACTION_UP:
                        layoutParams_progress = null;
                        layoutParams_yin = null;
                        break;
                }
                return false;
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // At the end of playback the cover images return and the auto-pause is cancelled.
                videoViewBackground.setVisibility(View.VISIBLE);
                video_thumb_img.setVisibility(View.VISIBLE);
                handler.removeCallbacks(runnable);
            }
        });

        recyclerView.setOnItemScrollChangeListener(new MyRecyclerView.OnItemScrollChangeListener() {
            @Override
            public void onChange(View view, int position) {
                isTouched=true;
                // Strip offset: item width times its position minus its left; e.g. 180 px items,
                // position 2, left -50 gives 410.
                Scroll_lenth=view.getWidth() * position - view.getLeft();
                if(Scroll_lenth<=0) Scroll_lenth=0;
            }

            @Override
            public void onChangeState(int state) {
                // When the reported state is 0 the player seeks to the selection start.
                if (state == 0) {
                    sendVideo();
                }
            }
        });
    }
    private void initVideoResource() {
        // The loading dialog stays up until onPrepared or an IOException dismisses it.
        showLoadingDialog("\u89c6\u9891\u51c6\u5907\u4e2d...");
        try {
            videoView.setDataSource(bean.getResource());
            videoView.requestFocus();
            videoView.prepare(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (hasPrepared) {
                        mp.start();
                    }
                    hasPrepared = true;
                    dismissLoadingDialog();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            dismissLoadingDialog();
        }
    }
    /*****************************向左移动控件********************************************/
    private void LeftMoveLayout(float MoveX,float X) {
        // Acts only during a drag, while ACTION_DOWN has stored the params.
        if (layoutParams_progress != null && layoutParams_yin != null) {
            // Applied only while the left margin stays positive and the selection stays wider than
            // last_length; otherwise the edge stays where the last valid move left it.
            if ((Margin_progress + (int)MoveX) > 0 &&(width_progress - (int)MoveX)>last_length) {
                layoutParams_progress.width = width_progress - (int)MoveX;
                layoutParams_progress.leftMargin = Margin_progress + (int)MoveX;
                // The shade grows by exactly what the selection loses, keeping the two side by
                // side.
                layoutParams_yin.width = width1_progress + (int)MoveX;
                videoClipProgressRelativeLayout.setLayoutParams(layoutParams_progress);
                leftProgressImageView.setLayoutParams(layoutParams_yin);
                // Label in seconds to one decimal: 540 px × 11.11 ≈ 6000 ms, / 1000 = 6.0, rounded
                // via ×10 and /10 to 6.0 s.
                videoClipDurationTextView.setText((Math.round((float) (layoutParams_progress.width)* picture / DEFAULT_WIDTH*10)/10f) + " s");
                // Recorded for seeking and for the trim start.
                left_lenth=layoutParams_yin.width;
            }
        }
    }
   /*****************************向右移动控件********************************************/
   private void RightMoveLayout(float MoveX) {
       if (layoutParams_progress != null && layoutParams_yin != null) {
           // The right margin must stay above right_margin, so the edge cannot pass the video's
           // end, and the selection must stay wider than last_length.
           if ((Margin_progress + (int)MoveX) > right_margin &&(width_progress -(int)MoveX)>last_length) {
               layoutParams_progress.width = width_progress - (int)MoveX;
               layoutParams_progress.rightMargin = Margin_progress + (int)MoveX;
               layoutParams_yin.width = width1_progress + (int)MoveX;
               videoClipDurationTextView.setText((Math.round((float) (layoutParams_progress.width)* picture / DEFAULT_WIDTH*10)/10f) + " s");
               videoClipProgressRelativeLayout.setLayoutParams(layoutParams_progress);
               rightProgressImageView.setLayoutParams(layoutParams_yin);
           }
       }
   }
    //定位视频播放位置
    private void sendVideo(){
        // Selection start in strip pixels: scroll offset plus left shade width.
        sendVideo((Scroll_lenth+left_lenth));
    }
    private void sendVideo(int lenth){
        // Leaves the player paused at the target with the cover image shown and the auto-pause
        // cancelled.
        if (!videoView.isShown()) videoView.setVisibility(View.VISIBLE);
        if (videoView.isPlaying()) videoView.pause();
        if (!videoViewBackground.isShown()) videoViewBackground.setVisibility(View.VISIBLE);
        handler.removeCallbacks(runnable);
        // Pixels become milliseconds via picture.
        videoView.seekTo((int) (lenth* picture));
    }
    /**
     * Set by any edge drag or strip scroll; read by trimTask on its worker thread.
     */
    private boolean isTouched=false;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // vk exists only once transcoding has started.
        if(vk != null) {
            vk.fExit(getApplicationContext());
        }
        // Clearing these flags ends the progress poll and the frame loop.
        isProgress = false;
        isThread=true;
        deleteFile();
        // The frame thread reads the retriever under the same lock, so after this it sees null and
        // stops.
        synchronized (this) {
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                retriever = null;
            }
        }
        System.gc();
    }
    private void deleteFile(){
        // Removes the thumbnail files named in the list; entries already gone are skipped.
        for (int i = 0; i < list.size(); i++) {
            String path = list.get(i);
            // 列表中的路径带有 "file://" 前缀
            if (path.startsWith("file://")) {
                path = path.substring("file://".length());
            }
            File file = new File(path);
            if(file.exists()){
                file.delete();
            }
        }
    }
   /**
    * Keeps the progress poll running; cleared on transcoding errors, on a failure status and in
    * onDestroy.
    */
   private boolean isProgress=false;
   public void runTranscoding(final String filePath,final int w,final int h ) {
       // Two threads: this one runs the native command, the one below polls the log that command
       // writes.
       Thread worker = new Thread() {
           public void run() {
               L.d("ffmpeg4android", "Worker started");
               try {
                   runTranscodingUsingLoader(filePath,w,h);
               } catch (Exception e) {
                   L.e("threadmessage", e.getMessage());
                   isProgress=false;
               }
           }
       };
       worker.start();
       try {
           Thread progressCalc = new Thread() {
               // Reads progress from the native log at vkLogPath.
               private ProgressCalculator pc = new ProgressCalculator(vkLogPath);
               public void run() {
                   L.d("ffmpeg4android","Progress update started");
                   isProgress=true;
                   try {
                       while (isProgress) {
                           // Polls every 100 ms; 0 is skipped, 1 to 99 go to the handler for the
                           // progress bar, and 100 resets the calculator and ends the poll.
                           sleep(100);
                           int progress = pc.calcProgress();
                           if (progress != 0 && progress < 100){
                               Message message = handler.obtainMessage();
                               message.what=FFMPEG_PROGRESS;
                               message.arg1=progress;
                               handler.sendMessage(message);
                           }
                           else if (progress ==  100) {
                               L.i("ffmpeg4android","==== progress is 100, exiting Progress update thread");
                               pc.initCalcParamsForNextInter();
                               break;
                           }
                       }
                   } catch (Exception e) {
                       L.e(" transcoding Progress", e.getMessage());
                       isProgress=false;
                   }
               }
           };
           progressCalc.start();
       } catch (Exception e) {
           T.show("\u89c6\u9891\u683c\u5f0f\u4e0d\u652f\u6301\uff0c\u8bf7\u91cd\u65b0\u9009\u62e9");
           finish();
       }
   }
   private void runTranscodingUsingLoader(String filePath,int w,int h){
        // Output named by the current time in the folder set by initffmpeg.
        videoPath = videoFolder + System.currentTimeMillis()+".mp4";
        // Output side is the shorter input side capped at 480; the crop keeps the centred square
        // of the shorter side. Example: 1280×720 gives crop=720:720:280:0 and size 480x480.
        int size = w > h ? h : w;
        if(size > 480) size = 480;
        String resolution = size + "x" + size;
        int corpSize = w > h ? h : w;
        int x = (w - corpSize)/ 2;
        int y = (h - corpSize)/ 2;
        String corp= "crop=" +corpSize +":" +corpSize+":" +x+":" +y ;
        // Overwrites any existing output, re-encodes video as mpeg4 at 15 fps with bitrate 734003,
        // and copies the audio stream unchanged.
        String[] complexCommand = {"ffmpeg","-y" ,"-i",filePath, "-strict", "experimental",
                "-vf",corp, "-s", resolution,"-r", "15","-acodec", "copy", "-vcodec", "mpeg4", "-b", "734003", videoPath};

        // A partial wake lock keeps the CPU running during the command and is released in finally
        // whatever the outcome.
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "VK_LOCK");
        wl.acquire();
        L.i("ffmpeg4android", "runTranscodingUsingLoader started...");
        vk  = new LoadJNI();
        try {
            vk.run(complexCommand, workFolder, getApplicationContext());
            L.i("ffmpeg4android", "vk.run finished.");
            // copying vk.log (internal native log) to the videos folder
            GeneralUtils.copyFileToFolder(vkLogPath, videoFolder);
        } catch (CommandValidationException e) {
            L.e("ffmpeg4android", "vk run exeption.", e);
            commandValidationFailedFlag = true;
        } catch (Exception e) {
            L.e("ffmpeg4android", "vk run exeption.", e);
            T.show("\u89c6\u9891\u683c\u5f0f\u4e0d\u652f\u6301\uff0c\u8bf7\u91cd\u65b0\u9009\u62e9");
            finish();
        }  finally {
            if (wl.isHeld()) {
                wl.release();
                L.i("ffmpeg4android", "Wake lock released");
            }
        }
        // A rejected command reports a fixed text; otherwise the status is read from the native
        // log.
        String statusMessage = "";
        if (commandValidationFailedFlag) {
            statusMessage = "Command Vaidation Failed";
        } else {
            statusMessage = GeneralUtils.getReturnCodeFromLog(vkLogPath);
        }
        // The handler compares this text with the success status on the main thread.
        Message msg = Message.obtain();
        msg.what=FFMPEG_CROP_FINISH;
        msg.obj=statusMessage;
        handler.sendMessage(msg);
    }
   /**
    * Created while the activity is built on the main thread, so all worker messages and posts run
    * on the UI thread.
    */
   private Handler handler = new Handler(new Handler.Callback() {
       @Override
       public boolean handleMessage(Message msg) {
           if (msg.what == 1) {//有图片
               adapter.notifyDataSetChanged();
               if (msg.arg1 == 0){
                   sendVideo(DensityUtils.dip2px(60));
               }
           }else if (msg.what==2){
               // Strip width of the whole video: e.g. 7 s at 11.11 ms per pixel is 630 px, and
               // last_length = 2000 / 11.11 = 180 px.
               img_widthAll=(int) (msg.arg1*1000/picture);
               last_length=(int) (MIN_TIME/picture);
               // A video shorter than the screen span gets a right shade over the rest (1080 − 630
               // = 450 px in the example), which also becomes right_margin; otherwise the
               // selection spans the full screen, i.e. 12 s.
               if(img_widthAll  < width){
                   right_margin=width-img_widthAll;
                   RelativeLayout.LayoutParams layoutParams_right = (RelativeLayout.LayoutParams) rightProgressImageView.getLayoutParams();
                   layoutParams_right.width=width-img_widthAll;
                   rightProgressImageView.setLayoutParams(layoutParams_right);
                   layoutParams_progress = (RelativeLayout.LayoutParams) videoClipProgressRelativeLayout.getLayoutParams();
                   layoutParams_progress.width=img_widthAll;
                   layoutParams_progress.rightMargin=width-img_widthAll;
                   videoClipProgressRelativeLayout.setLayoutParams(layoutParams_progress);
                   videoClipDurationTextView.setText(msg.arg1+".0 s");
               }else {
                   img_widthAll=width;
                   layoutParams_progress = (RelativeLayout.LayoutParams) videoClipProgressRelativeLayout.getLayoutParams();
                   layoutParams_progress.width=width;
                   videoClipProgressRelativeLayout.setLayoutParams(layoutParams_progress);
                   videoClipDurationTextView.setText("12.0 s");
               }
           }else if (msg.what==CUT_FINISH){
               String outPath=(String)msg.obj;
               File file=new File(outPath);
               // Below that size the screen closes with a toast; otherwise transcoding starts with
               // the source's width and height for the crop.
               if(file.exists() && file.length() > 100 * 1024){//裁剪的视频必须大于0.1M
                   runTranscoding(outPath,bean.getWidth(),bean.getHeight());
               }else {
                   T.show("\u89c6\u9891\u592a\u77ed\uff0c\u8bf7\u91cd\u65b0\u9009\u62e9");
                   finish();
               }
           }else if (msg.what == FFMPEG_PROGRESS){
               int progress = msg.arg1;
               video_progress.setProgress(progress);
           }else if(msg.what == FFMPEG_CROP_FINISH){
               String statusMessage = (String)msg.obj;
               // Only this exact status text counts as success.
               if(statusMessage.equals("Transcoding Status: Finished OK")){
                   Intent it = new Intent();
                   int w = DensityUtils.dip2px(125);
                   // The result carries a MediaInfo for the new file under the "video" key inside
                   // the "bdl" bundle.
                   MediaInfo tempMediaInfo = VideoUtil.getVideoThumbnail(VideoCutActivity.this, videoPath, w, w, MediaStore.Video.Thumbnails.MINI_KIND);
                   Bundle b = new Bundle();
                   b.putSerializable("video", tempMediaInfo);
                   it.putExtra("bdl", b);
                   setResult(RESULT_OK, it);
                   finish();//关闭后向上一个Activity传递数据
               }else{
                   // On any other status the poll is stopped and the screen closes with a long
                   // toast.
                   isProgress = false;
                   finish();
                   Toast.makeText(VideoCutActivity.this, "\u89c6\u9891\u751f\u6210\u5931\u8d25\uff0c\u89c6\u9891\u683c\u5f0f\u4e0d\u652f\u6301", Toast.LENGTH_LONG).show();
               }
           }
           // Every message is reported as handled.
           return true;
       }
   });
   /**
    * Auto-pause posted when playback starts: shows the cover and pauses if still playing.
    */
   private Runnable runnable = new Runnable() {
       @Override
       public void run() {
           if (!videoViewBackground.isShown()) {
               videoViewBackground.setVisibility(View.VISIBLE);
           }
           if (videoView.isPlaying()) {
               videoView.pause();
           }
       }
   };
   private Runnable trimTask=new Runnable() {
       @Override
       public void run() {
           try {
               // Read on the worker thread for the current selection width in pixels.
               RelativeLayout.LayoutParams layoutParams_progress = (RelativeLayout.LayoutParams) videoClipProgressRelativeLayout.getLayoutParams();
               String filePath = bean.getResource();
               Message message = Message.obtain();
               // An unedited video under 13 s is passed on as is; otherwise the selection goes to
               // a new file named by time plus the source file name.
               if (bean.getDuration() < (MAX_TIME + 1000) && !isTouched) {
                   message.obj= filePath ;
               }else{
                   String resPath= savePath+System.currentTimeMillis()+filePath.substring(filePath.lastIndexOf(File.separator)+1);//此处为源视频的文件名
                   File out=new File(resPath);
                   // Range in ms: start (Scroll + left) × picture, end adds the selection width;
                   // e.g. scroll 410, left 90, width 540 at 11.11 ms per pixel gives about 5555 to
                   // 11555 ms.
                   VideoUtil.startTrim(
                           new File(bean.getResource()),
                           out,
                           (long) ((Scroll_lenth + left_lenth) * picture),
                           (long) ((Scroll_lenth + (left_lenth + layoutParams_progress.width)) * picture));
                   message.obj=resPath;
               }
               // CUT_FINISH carries the path to check and transcode.
               message.what=CUT_FINISH;
               handler.sendMessage(message);
           } catch (IOException e) {
               e.printStackTrace();
               // On an IOException the overlay is hidden and the button re-enabled on the main
               // thread so the user can try again.
               handler.post(new Runnable() {
                   @Override
                   public void run() {
                       video_cut_progress_include.setVisibility(View.GONE);
                       txt_enter.setEnabled(true);
                       T.show("\u89c6\u9891\u683c\u5f0f\u4e0d\u652f\u6301\uff0c\u8bf7\u91cd\u65b0\u9009\u62e9");
                   }
               });
           }
       }
   };
}
