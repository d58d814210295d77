package com.brivivan.miao.ui.camera;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brivivan.miao.R;
import com.brivivan.miao.base.BaseActivity;
import com.brivivan.miao.ui.fragment.CameraFragment;

/**
 * Full-screen camera for a chat photo: hosts CameraFragment, which saves the picture at the
 * "path" extra; sending returns the path and the typed text as "path" and "content".
 */
public class CameraActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.camera_container, new CameraFragment())
                    .commit();
        }
    }

    public void returnPhotoUri(String path, String content) {
        Intent data = new Intent();
        data.putExtra("path", path);
        data.putExtra("content", content);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onClick(View v) {
    }
}
