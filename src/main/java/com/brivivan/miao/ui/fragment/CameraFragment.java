/*
 * Runs a camera screen: a RxCamera preview is bound to a TextureView, tapping it focuses and
 * meters there, and the capture button takes a picture that a background task decodes, rotates and
 * saves to a file. A saved picture switches the layout from capture mode to compose mode, where
 * text is typed and sent along with the saved file path. The fragment can sit in MainActivity,
 * where sending first asks the server for the remaining send count, or in CameraActivity, where
 * the path and text are handed straight back. The fields camera, path, mTakePicOk and
 * mIsFaceCamera are shared by the lifecycle callbacks, the click handler and the save task, and
 * the camera is opened whenever the fragment becomes visible and closed whenever it is hidden or
 * paused.
 */
package com.brivivan.miao.ui.fragment;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.brivivan.miao.R;
import com.brivivan.miao.base.BaseFragment;
import com.brivivan.miao.net.AppApis;
import com.brivivan.miao.ui.camera.CameraActivity;
import com.brivivan.miao.ui.dialog.DialogCameraGuide;
import com.brivivan.miao.ui.dialog.DialogProgress;
import com.brivivan.miao.ui.home.MainActivity;
import com.brivivan.miao.ui.widget.camera.ImageUtility;
import com.brivivan.miao.utils.DateUtils;
import com.brivivan.miao.utils.DensityUtils;
import com.brivivan.miao.utils.FileUtils;
import com.brivivan.miao.utils.InputMethodUtils;
import com.brivivan.miao.utils.SPUtils;
import com.brivivan.miao.utils.T;
import com.miletec.rxcamera.RxCamera;
import com.miletec.rxcamera.RxCameraData;
import com.miletec.rxcamera.config.CameraUtil;
import com.miletec.rxcamera.config.RxCameraConfigChooser;
import com.miletec.rxcamera.request.Func;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;

public class CameraFragment extends BaseFragment implements View.OnClickListener {
    /**
     * True selects the front lens when opening, and also makes the saved picture flip top to
     * bottom after rotation.
     */
    private boolean mIsFaceCamera = false;
    /**
     * True once a picture has been saved; passed to changeMode to choose between capture and
     * compose layouts.
     */
    private boolean mTakePicOk = false;

    private ImageView ivOk, ivBack, ivSwitch;
    private TextureView textureView;
    private View vContent;
    private EditText etContent;

    private RxCamera camera;
    /**
     * File path of the last saved picture; set when saving succeeds and reset to null whenever
     * capture mode is restored.
     */
    private String path = null;
    private DialogCameraGuide guide = null;
    private DialogProgress dialogProgress;
    /**
     * Cached host kind: -1 until resolved, 1 for MainActivity, 2 for CameraActivity.
     */
    private int fromId = -1;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_camera_layout, container, false);
        ivOk = (ImageView) getView(v, R.id.iv_ok);
        ivBack = (ImageView) getView(v, R.id.iv_snap_back);
        textureView = (TextureView) getView(v, R.id.tv_view);
        ivSwitch = (ImageView) getView(v, R.id.iv_snap_switch);
        vContent = getView(v, R.id.rl_content);
        etContent = (EditText) getView(v, R.id.et_content);

        initListener();
        getView(v, R.id.iv_send).setOnClickListener(this);

        // Starting in capture mode also clears any text and path left over.
        mTakePicOk = false;
        changeMode(mTakePicOk);//初始化模式

        mFlagShowDefaultFailToast = false;
        mFlagShowNoNetworkToast = false;
        return v;
    }

    private void initListener() {
        ivOk.setOnClickListener(this);
        ivSwitch.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (camera != null) {
            camera.closeCamera();
        }
    }

    @Override
    protected void onVisible() {
        // The guide appears only while the preference is still true (the default) and no guide is
        // already open; cancelling it stores false so it is not shown again.
        if (SPUtils.getBoolean("is_first_open_camera", true) && guide == null) {
            guide = new DialogCameraGuide(getActivity());
            guide.show();
            guide.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    SPUtils.putBoolean("is_first_open_camera", false);
                    guide = null;
                }
            });
        }
        // The camera is reopened on each visibility change, using whichever lens was last chosen.
        openCamera(mIsFaceCamera);

        textureView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodUtils.hideSoftInputMethod(getActivity(), etContent);
                // Focus is requested only on the first touch of a gesture and only while the
                // camera is open.
                if (checkCamera() && event.getAction() == MotionEvent.ACTION_DOWN) {
                    float x = event.getX();
                    float y = event.getY();
                    // Maps the touch point from view coordinates into a camera focus rectangle,
                    // passing 100 as the size argument; the area weight of 1000 is the largest
                    // Camera.Area allows.
                    Rect focusRect = CameraUtil.transferCameraAreaFromOuterSize(new Point((int) x, (int) y), new Point(textureView.getWidth(), textureView.getHeight()), 100);
                    List<Camera.Area> focus = Collections.singletonList(new Camera.Area(focusRect, 1000));

                    // Focus and metering run together through zip; their results and errors are
                    // ignored.
                    Observable.zip(camera.action().areaFocusAction(focus), camera.action().areaMeterAction(focus), new Func2<RxCamera, RxCamera, Object>() {
                        @Override
                        public Object call(RxCamera rxCamera, RxCamera rxCamera2) {
                            return rxCamera;
                        }
                    }).subscribe(new Subscriber<Object>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(Object o) {

                        }
                    });
                }
                // Returning false leaves the touch unconsumed.
                return false;
            }
        });
    }

    @Override
    protected void onInvisible() {
        // Cancelling fires the guide's cancel listener, so hiding the fragment also marks the
        // guide as seen.
        if (guide != null && guide.isShowing()) {
            guide.cancel();
            guide = null;
        }
        // Hiding releases the camera and returns to capture mode, discarding any taken picture and
        // typed text.
        closeCamera();

        mTakePicOk = false;
        changeMode(mTakePicOk);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing is treated as becoming hidden, so the camera is released whenever the host
        // pauses.
        onInvisible();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Inside MainActivity the camera is reopened only when that activity's currentPosition is
        // 2; in any other host it is always reopened.
        if (isFromMain()) {
            if (((MainActivity) getActivity()).currentPosition == 2) {
                onVisible();
            }
        } else {
            onVisible();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_ok:  //拍照
                requestTakePicture();
                break;
            case R.id.iv_snap_back:  //返回
                if (isFromMain()) {
                    ((MainActivity) getActivity()).onCameraBackPressed();
                } else {
                    getActivity().finish();
                }
                break;
            case R.id.iv_snap_switch://切换摄像头
                // Close before flipping the lens flag, so the open camera is released before the
                // other lens is opened.
                closeCamera();
                mIsFaceCamera = !mIsFaceCamera;
                openCamera(mIsFaceCamera);
                break;
            case R.id.iv_send://发送
                InputMethodUtils.hideSoftInputMethod(getActivity(), etContent);
                // In MainActivity a progress dialog is shown and the send-count request starts
                // after 1000 ms; its reply arrives in onSuccess or onFailure. In CameraActivity
                // the path and text are returned directly.
                if (isFromMain()) {
                    if (getActivity() != null) {
                        dialogProgress = new DialogProgress(getActivity());
                        dialogProgress.show();
                        dialogProgress.setMsg("正在发送中...");
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AppApis.getSnapChatNum(CameraFragment.this);
                            }
                        }, 1000);
                    }
                } else if (getActivity() != null && getActivity() instanceof CameraActivity) {
                    ((CameraActivity) getActivity()).returnPhotoUri(path, etContent.getText().toString());
                }
                break;
        }
    }

    @Override
    public void onSuccess(String url, Object obj) {
        super.onSuccess(url, obj);
        if (dialogProgress != null) {
            dialogProgress.cancel();
        }
        String result = (String) obj;
        try {
            JSONObject jsonObject = new JSONObject(result);
            // Sending is blocked only when status is 1 and snap_chat is 0 or less:
            // {"status":1,"snap_chat":0} shows a toast and goes back, while {"status":0} or an
            // unparsable reply still sends.
            if (jsonObject.getInt("status") == 1) {
                int snap_chat = jsonObject.getInt("snap_chat");
                if (snap_chat > 0) {
                    ((MainActivity) getActivity()).sendMoment(path, etContent.getText().toString());
                } else {
                    T.show("今日群发瞬间次数已用完");
                    ((MainActivity) getActivity()).onCameraBackPressed();
                }
            } else {
                ((MainActivity) getActivity()).sendMoment(path, etContent.getText().toString());
            }
        } catch (Exception e) {
            ((MainActivity) getActivity()).sendMoment(path, etContent.getText().toString());
        }

    }

    @Override
    public void onFailure(int errorNo, String url, String strMsg) {
        super.onFailure(errorNo, url, strMsg);
        if (dialogProgress != null) {
            dialogProgress.cancel();
        }
        ((MainActivity) getActivity()).sendMoment(path, etContent.getText().toString());
    }

    private boolean checkCamera() {
        return camera != null && camera.isOpenCamera();
    }

    private void openCamera(boolean isFacing) {
        RxCameraConfigChooser configChooser = RxCameraConfigChooser.obtain()
                .setAutoFocus(true)
                .setPreferPreviewFrameRate(15, 30)
                .setPreferPreviewSize(new Point(DensityUtils.SCREEN_WIDTH_PIXELS, DensityUtils.SCREEN_HEIGHT_PIXELS))     //设置预览大小
                .setPreferPictureSize(new Point(DensityUtils.SCREEN_WIDTH_PIXELS, DensityUtils.SCREEN_HEIGHT_PIXELS))   //设置拍照大小
                .setHandleSurfaceEvent(true);

        if (isFacing) {
            configChooser.useFrontCamera();
        } else {
            configChooser.useBackCamera();
        }
        // The chain opens the camera, binds it to the TextureView, then starts the preview;
        // results are delivered on the main thread and errors are ignored.
        RxCamera.open(getActivity(), configChooser.get()).flatMap(new Func1<RxCamera, Observable<RxCamera>>() {
            @Override
            public Observable<RxCamera> call(RxCamera rxCamera) {
                // Stored before binding, so closeCamera can release the camera even if binding or
                // preview fails later.
                camera = rxCamera;
                return rxCamera.bindTexture(textureView);
            }
        }).flatMap(new Func1<RxCamera, Observable<RxCamera>>() {
            @Override
            public Observable<RxCamera> call(RxCamera rxCamera) {
                return rxCamera.startPreview();
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<RxCamera>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(RxCamera rxCamera) {
                camera = rxCamera;
            }
        });
    }

    private void closeCamera() {
        try {
            if (camera != null) {
                camera.closeCamera();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestTakePicture() {
        // Capture requests are ignored until the camera is open.
        if (!checkCamera()) {
            return;
        }

        camera.request().takePictureRequest(false, new Func() {
            @Override
            public void call() {}
        }, DensityUtils.SCREEN_WIDTH_PIXELS, DensityUtils.SCREEN_HEIGHT_PIXELS, 256, false).subscribe(new Action1<RxCameraData>() {
            @Override
            public void call(RxCameraData rxCameraData) {
                // The preview is stopped as soon as data arrives; the camera opens again only if
                // saving fails or the fragment becomes visible again.
                closeCamera();
                new SavePicTask(rxCameraData.cameraData).execute();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
                T.show("拍照失败，请稍后重试！");
            }
        });
    }

    /**
     * Decodes and saves the captured bytes on a background thread, then updates the mode on the
     * main thread.
     */
    private class SavePicTask extends AsyncTask<Void, Void, Uri> {
        private byte[] data;

        SavePicTask(byte[] data) {
            this.data = data;
        }

        @Override
        protected Uri doInBackground(Void... params) {
            Uri result = null;
            try {
                result = saveToSDCard(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Uri result) {
            // A null URI or a missing file counts as failure: back to capture mode with the camera
            // reopened.
            if (result == null || !new File(result.getPath()).exists()) {
                T.show("拍照失败，请稍后重试！");
                mTakePicOk = false;
                changeMode(mTakePicOk);
                openCamera(mIsFaceCamera);
            } else {
                path = result.getPath();
                mTakePicOk = true;
                changeMode(mTakePicOk);
            }
        }
    }

    private String getSavePath() {
        // The file name comes from the current time at one-second precision, so two saves within
        // the same second get the same name.
        return FileUtils.getSDCardBasePath(getActivity()) + "/LieHuo" + "/" + "Picture" + "/" + "cache" + "/" + (DateUtils.getNow("yyyyMMdd_HHmmss"));
    }

    /**
     * True hides the capture and switch buttons and shows the compose area; false restores capture
     * mode, clears the text and drops the saved path.
     */
    private void changeMode(boolean mTakePicOk) {
        if (mTakePicOk) {
            ivOk.setVisibility(View.GONE);
            ivSwitch.setVisibility(View.GONE);
            vContent.setVisibility(View.VISIBLE);
        } else {
            if (ivOk != null) {
                ivOk.setVisibility(View.VISIBLE);
            }
            if (ivSwitch != null) {
                ivSwitch.setVisibility(View.VISIBLE);
            }
            if (vContent != null) {
                vContent.setVisibility(View.GONE);
            }
            if (etContent != null) {
                etContent.getText().clear();
            }
            path = null;
        }
    }

    public Uri saveToSDCard(byte[] data) throws IOException {
        Uri imageUri = null;
        Bitmap croppedImage = null;
        try {
            croppedImage = decodeRegionCrop(data);

            String imagePath = null;

            // A nonempty "path" extra in the CameraActivity intent sets the destination; otherwise
            // a timestamped path is used.
            if (getActivity() != null && getActivity() instanceof CameraActivity && getActivity().getIntent() != null) {
                imagePath = getActivity().getIntent().getStringExtra("path");
            }
            if (TextUtils.isEmpty(imagePath)) {
                imagePath = getSavePath();
            }

            imageUri = ImageUtility.savePicture(getActivity(), croppedImage, imagePath, false, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imageUri;
    }

    private Bitmap decodeRegionCrop(byte[] data) {
        // Decodes the JPEG bytes, then rotates 90 degrees, adding a top-to-bottom flip for the
        // front lens.
        System.gc();
        Bitmap croppedImage = null;
        InputStream is = null;
        try {
            croppedImage = ImageUtility.decodeSampledBitmapFromByte(data);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
        if (croppedImage != null && !croppedImage.isRecycled()) {
            Matrix m = new Matrix();
            m.setRotate(90);
            if (mIsFaceCamera) {
                m.postScale(1, -1);
            }

            final boolean isXrLandscape;
            if (croppedImage.getWidth() > croppedImage.getHeight()) {
                isXrLandscape = true;
            } else {
                isXrLandscape = false;
            }
            int subWidth = isXrLandscape ? croppedImage.getHeight() : croppedImage.getWidth();
            // Rotating by 90 degrees swaps the dimensions, e.g. a 1920x1080 decode becomes
            // 1080x1920.
            Bitmap rotated = Bitmap.createBitmap(croppedImage, 0, 0,
                    croppedImage.getWidth(), croppedImage.getHeight(), m, true);
            // free the decoded source once a new bitmap has been created
            if (rotated != croppedImage) {
                croppedImage.recycle();
            }
            croppedImage = rotated;
        }
        return croppedImage;
    }

    /**
     * Applies one alpha to the back, capture and switch buttons; the null checks allow calls
     * before the views exist.
     */
    public void setAlpha(float alpha) {
        if (ivBack != null) {
            ivBack.setAlpha(alpha);
        }
        if (ivOk != null) {
            ivOk.setAlpha(alpha);
        }
        if (ivSwitch != null) {
            ivSwitch.setAlpha(alpha);
        }
    }

    public boolean isFromMain() {
        // Resolves the host only once; if the activity is null, finishing or of another type,
        // fromId stays -1 and is checked again on the next call, which returns false in the
        // meantime.
        if (fromId == -1) {
            if (getActivity() != null && !getActivity().isFinishing()
                    && getActivity() instanceof MainActivity) {
                fromId = 1;
            } else if (getActivity() != null && !getActivity().isFinishing()
                    && getActivity() instanceof CameraActivity) {
                fromId = 2;
            }
        }
        return fromId == 1 ? true : false;
    }
}
