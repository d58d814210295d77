/*
 * Shows a dialog-styled activity for an app update described by the "updateInfo" extra, and drives
 * its download and install. The update button starts UpdateService with the URL, type and version.
 * A forced update (type 2) keeps the dialog open with a progress bar; an optional one closes it.
 * Progress reaches update() as a Bundle, and the mH handler turns method codes 1, 2 and 3 into
 * progress, install, or a retry offer. hasLoaded, set by those messages, decides whether the next
 * click installs apkPath or downloads again. The activity registers with MessageNotifyCenter in
 * onCreate and unregisters in onDestroy.
 */
package com.brivivan.miao.ui.update;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivivan.miao.R;
import com.brivivan.miao.base.AppApplication;
import com.brivivan.miao.base.BaseActivity;
import com.brivivan.miao.im.cores.MessageNotifyCenter;
import com.brivivan.miao.utils.DensityUtils;
import com.brivivan.miao.utils.FileUtils;
import com.brivivan.miao.utils.SPUtils;
import com.brivivan.miao.utils.T;

import java.util.Observable;
import java.util.Observer;

/**
 * Function: 版本更新弹出框
 */
public class DialogUpdate extends BaseActivity implements Observer {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Touches outside the window must not dismiss it, so a forced update cannot be skipped by
        // tapping the dimmed area.
        setFinishOnTouchOutside(false);

        setContentView(R.layout.dialog_update);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The window takes 90% of the screen width, e.g. 1080 px gives 972 px.
        lp.width = (int) (DensityUtils.SCREEN_WIDTH_PIXELS * 0.9f);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER_VERTICAL;
        lp.dimAmount = 0.5f;
        window.setAttributes(lp);
        window.setType(WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG);
        initView();

        // Without info there is nothing to show, so the activity finishes at once; the
        // registration below still runs and onDestroy undoes it.
        info = (UpdateInfo) getIntent().getSerializableExtra("updateInfo");
        if (info == null) {
            finish();
        } else {
            showUpdateInfo();
        }

        MessageNotifyCenter.getInstance().register(this);
    }
    
    @Override
    protected void onDestroy() {
        MessageNotifyCenter.getInstance().unregister(this);
        super.onDestroy();
    }

    /**
     * Function:onKeyDown</br> Description:屏蔽物理按键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back, home and menu are consumed by returning true; every other key gets the default
        // handling.
        if (keyCode != KeyEvent.KEYCODE_BACK
                && keyCode != KeyEvent.KEYCODE_HOME && keyCode != KeyEvent.KEYCODE_MENU) {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    /**
     * Function:onBackPressed</br> Description:重写返回事件
     */
    @Override
    public void onBackPressed() {
        // Back only leaves an optional update; for a forced one it does nothing.
        if (!isFocuse()) {
            super.onBackPressed();
        }
    }

    /**
     * Must run before showUpdateInfo and before any handler message, since both write to these
     * views.
     */
    protected void initView() {
        btnCancel = (Button) getView(R.id.countdown_left_btn);
        btnCancel.setOnClickListener(this);

        btnUpdate = (Button) getView(R.id.countdown_right_btn);
        btnUpdate.setOnClickListener(this);

        tvVersion = (TextView) getView(R.id.tv_version);
        tvUpdateContent = (TextView) getView(R.id.tv_update_content);

        progressBar = (ProgressBar) getView(R.id.progress);

        llButton = (LinearLayout) getView(R.id.ll_update_btn);
        llUpdateContent = (LinearLayout) getView(R.id.ll_update_content);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.countdown_left_btn:// 取消
                // Declining a forced update shows a message and exits the whole app through
                // AppApplication; an optional one just closes the dialog.
                if (isFocuse()) {
                    T.show("非常抱歉，您需要更新应用才能继续使用.");
                    AppApplication.getInstance().exit(AppApplication.getInstance());  
                }
                finish();
                break;
            case R.id.countdown_right_btn:// 确定
                // hasLoaded becomes true only on the download-complete message, so the first click
                // downloads and a click after completion installs.
                if (hasLoaded) {
                    // 安装
                    ApkSearchUtils.get().installApk(apkPath);
                    // Once install starts, the stored update info is reset to an empty version
                    // with flag true, the counterpart of the false flag saved in showUpdateInfo.
                    SPUtils.Impl.setUpdateInfo("", true);
                } else {
                    // 下载
                    // 启动服务
                    Intent in = new Intent(this, UpdateService.class);
                    in.putExtra("url", info.getUpdate_url());
                    in.putExtra("type", info.getUpdate_type());
                    in.putExtra("version", info.getVersion());
                    startService(in);

                    // Forced: hide the description and buttons and show progress from 0 while
                    // waiting for service messages. Optional: close the dialog and let the service
                    // download on its own.
                    if (isFocuse()) {// 强制升级
                        llUpdateContent.setVisibility(View.INVISIBLE);
                        progressBar.setVisibility(View.VISIBLE);
                        llButton.setVisibility(View.INVISIBLE);
                        progressBar.setProgress(0);
                    } else {
                        finish();
                    }
                }
                break;
        }
    }

    /**
     * Function: 是否为强制更新
     * @return
     */
    private boolean isFocuse() {
        // A null info counts as an optional update.
        return info != null && info.getUpdate_type() == 2;
    }

    private LinearLayout llUpdateContent;
    private LinearLayout llButton;

    private boolean hasLoaded;
    private Button btnUpdate;
    private Button btnCancel;
    private ProgressBar progressBar;
    private TextView tvVersion;
    private TextView tvUpdateContent;
    private UpdateInfo info;
    /**
     * Built in showUpdateInfo; used for installing and for reporting a failed download.
     */
    private String apkPath;

    /**
     * Function: 显示更新信息 
     */
    public void showUpdateInfo() {
        tvVersion.setText(String.format(getString(R.string.dialog_update_version), info.getVersion()));
        tvUpdateContent.setText(info.getUpdate_desc());
        // For a forced update the cancel button is removed, and the update button is restyled as
        // the only bottom button.
        if (isFocuse()) {
            btnCancel.setVisibility(View.GONE);
            btnUpdate.setBackgroundResource(R.drawable.btn_countdown_bottom);
        }

        String urlAPK = info.getUpdate_url();
        // Keeps the last path segment and drops any query. E.g. ".../app.apk?t=1" becomes
        // "app.apk", and with version "1.2" the next steps give "app_1.2.apk".
        urlAPK = urlAPK.substring(urlAPK.lastIndexOf("/") + 1);
        // 去除时间戳参数
        if (urlAPK.contains("?")) {
            urlAPK = urlAPK.substring(0, urlAPK.lastIndexOf("?"));
        }

        // 替换文件名中的.apk
        urlAPK = urlAPK.replace(".apk", "_" + info.getVersion() + ".apk");
        // The APK goes under the "/LieHuo" directory from FileUtils. The version is stored with
        // flag false when the dialog is shown.
        apkPath = FileUtils.getFilePath(getApplicationContext(), "/LieHuo") + urlAPK;
        SPUtils.Impl.setUpdateInfo(info.getVersion(), false);
    }

    /**
     * The handler is created during activity construction on the main thread, so handleMessage can
     * touch views. msg.obj must be a Bundle with an int "method" and, for codes 1 and 2, an int
     * "progress".
     */
    private Handler mH = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Bundle bd = (Bundle) msg.obj;
            int method = bd.getInt("method");
            switch (method) {
                case 1:// 刷新进度
                    hasLoaded = false;
                    // Progress is drawn only while the bar is visible, which happens only after a
                    // forced-update click.
                    if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
                        progressBar.setProgress(bd.getInt("progress"));
                    }
                    break;
                case 2:// 应用下载完成，提示安装
                    if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
                        progressBar.setProgress(bd.getInt("progress"));
                    }
                    // Install is launched at once. The buttons reappear labelled for install, so a
                    // later click installs again through hasLoaded.
                    ApkSearchUtils.get().installApk(apkPath);
                    llButton.setVisibility(View.VISIBLE);
                    btnUpdate.setText("立即安装");
                    hasLoaded = true;
                    break;
                case 3:// 下载失败
                    hasLoaded = false;
                    // The button reappears labelled for a new download; with hasLoaded false, the
                    // next click restarts UpdateService.
                    ApkSearchUtils.get().downLoadFailure(apkPath);
                    llButton.setVisibility(View.VISIBLE);
                    btnUpdate.setText("重新下载");
                    break;
            }
            return true;
        }
    });

    /**
     * Function: 更新 
     * @param observable
     * @param data
     * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
     */
    @Override
    public void update(Observable observable, Object data) {
        // Null notifications are dropped; others are posted to mH, so UI changes run on its thread
        // whatever the caller's thread.
        if (data != null) {
            Message msg = Message.obtain();
            msg.obj = data;
            mH.sendMessage(msg);
        }
    }
}
