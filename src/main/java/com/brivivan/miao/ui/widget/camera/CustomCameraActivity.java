/*
 * Runs a square photo capture with the back camera, or hands the choice to the gallery crop
 * screen. onResume opens the camera and starts the preview if the surface already exists;
 * otherwise surfaceCreated starts it, so either order works. onPause stops and releases the camera
 * and clears the taking flag. The capture callback squares and rotates the picture, saves it to
 * the target path and returns its Uri. The gallery button starts ImageCropActivity, and
 * onActivityResult passes that screen's Uri on as this screen's result.
 */
package com.brivivan.miao.ui.widget.camera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.brivivan.miao.R;
import com.brivivan.miao.base.BaseActivity;
import com.brivivan.miao.ui.widget.imagecrop.ImageCropActivity;
import com.brivivan.miao.utils.T;

import java.io.IOException;

/**
 * Takes a square photo with the back camera and saves it at the "path" Uri extra; the result
 * carries that Uri as its data. With "is_show_gallery" a gallery button picks and crops a
 * picture instead.
 */
public class CustomCameraActivity extends BaseActivity implements SurfaceHolder.Callback {

    /**
     * Request code that lets onActivityResult recognise the gallery crop result.
     */
    private static final int REQUEST_GALLERY = 1;

    /**
     * Non-null only between a successful open in onResume and the release in onPause; every user
     * checks it for null.
     */
    private Camera camera;
    private SurfaceHolder holder;
    /**
     * Destination file from the "path" extra; while it is null, takePicture does nothing.
     */
    private Uri target;
    /**
     * Blocks a second capture until the first callback runs; onPause also clears it so an
     * interrupted capture cannot block the next one.
     */
    private boolean taking;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_camera);
        target = getIntent().getParcelableExtra("path");
        SurfaceView preview = getView(R.id.custom_camera_preview);
        holder = preview.getHolder();
        holder.addCallback(this);
        getView(R.id.custom_camera_take).setOnClickListener(this);
        getView(R.id.custom_camera_back).setOnClickListener(this);
        View gallery = getView(R.id.custom_camera_gallery);
        // The gallery button is shown unless the caller passes false.
        gallery.setVisibility(getIntent().getBooleanExtra("is_show_gallery", true) ? View.VISIBLE : View.GONE);
        gallery.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Camera.open throws a RuntimeException when the camera is busy or missing; the catch
            // below reports it.
            camera = Camera.open();
            camera.setDisplayOrientation(90);
            // If the surface survived the pause, surfaceCreated will not fire again, so the
            // preview has to start here.
            if (holder.getSurface() != null && holder.getSurface().isValid())
                startPreview();
        } catch (RuntimeException e) {
            // Null makes later preview and capture calls skip the camera.
            camera = null;
            T.show(getString(R.string.ui_camera_unavailable));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing frees the camera for other apps; nulling it stops later calls from using the
        // released object.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        taking = false;
    }

    private void startPreview() {
        // surfaceCreated may arrive while the camera failed to open or is already released.
        if (camera == null)
            return;
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            T.show(getString(R.string.ui_camera_unavailable));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.custom_camera_take:
                takePicture();
                break;
            case R.id.custom_camera_back:
                finish();
                break;
            case R.id.custom_camera_gallery:
                startActivityForResult(new Intent(this, ImageCropActivity.class), REQUEST_GALLERY);
                break;
        }
    }

    private void takePicture() {
        // Ignores taps while a capture is pending, while the camera is closed, or when no target
        // path was given.
        if (camera == null || taking || target == null)
            return;
        taking = true;
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera c) {
                // Cleared before saving, so after a failed save the user can try again on the
                // restarted preview.
                taking = false;
                // savePicture returns null when decoding gave no bitmap or writing failed. It
                // recycles the square afterwards and does not add the file to the gallery.
                Uri uri = ImageUtility.savePicture(CustomCameraActivity.this, squareUpright(data), target.getPath(), true, false);
                if (uri == null) {
                    T.show(getString(R.string.ui_camera_unavailable));
                    // Taking a picture stops the camera preview, so it has to be restarted before
                    // another try.
                    startPreview();
                    return;
                }
                // The caller receives the saved file's Uri as the result data.
                setResult(RESULT_OK, new Intent().setData(uri));
                finish();
            }
        });
    }

    /** The capture turned upright (the back sensor is landscape) and cut to its centre square. */
    private static Bitmap squareUpright(byte[] data) {
        Bitmap bm = ImageUtility.decodeSampledBitmapFromByte(data);
        if (bm == null)
            return null;
        // The square side is the shorter edge. For a 1920x1080 capture, side is 1080 and the crop
        // starts at x 420, y 0; the 1080x1080 square is then rotated 90 degrees.
        int side = Math.min(bm.getWidth(), bm.getHeight());
        Matrix m = new Matrix();
        m.setRotate(90);
        Bitmap square = Bitmap.createBitmap(bm, (bm.getWidth() - side) / 2, (bm.getHeight() - side) / 2, side, side, m, true);
        // createBitmap can return its source, so the source is recycled only when it is a separate
        // object.
        if (square != bm)
            bm.recycle();
        return square;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty gallery result leaves this screen open on the camera.
        if (requestCode == REQUEST_GALLERY && resultCode == RESULT_OK && data != null) {
            setResult(RESULT_OK, new Intent().setData(data.getData()));
            finish();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder h) {
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder h, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder h) {
        // Only the preview stops here; the camera stays open until onPause.
        if (camera != null)
            camera.stopPreview();
    }
}
