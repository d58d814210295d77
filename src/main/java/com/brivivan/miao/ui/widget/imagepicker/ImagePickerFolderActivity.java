/*
 * Lists the device's picture folders and, when one is tapped, opens ViewPickerActivity with that
 * folder's pictures. It then hands that activity's result back to its own caller. The folders come
 * from ImageTools.getPicFolders through the content resolver, and the adapter holding them is
 * cleared on destroy. A successful result is forwarded by putting the path list under
 * PickerUtils.PARAM_ALL_PATH on this activity's own launch intent.
 */
package com.brivivan.miao.ui.widget.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.brivivan.miao.R;
import com.brivivan.miao.base.BaseActivity;
import com.brivivan.miao.ui.adapter.MsgImagePickerFolderAdapter;
import com.brivivan.miao.ui.widget.imagepicker.models.ImageFolder;
import com.brivivan.miao.ui.widget.imagepicker.tools.ImageTools;

import java.util.ArrayList;

/**
 * @description 图片选择器 文件夹界面
 */
public class ImagePickerFolderActivity extends BaseActivity {

    private MsgImagePickerFolderAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_picker_folder);

        initView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // initView relabels the right title button as cancel. It finishes without setting a
            // result.
            case R.id.right://返回
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK from the picture grid is handled, and any other result leaves this list
        // open for another folder. With data, the path list is copied and returned. Without data,
        // OK is returned with no paths; the grid's cancel button produces this case.
        if (resultCode == Activity.RESULT_OK) {
            if (null != data) {
                setResult(Activity.RESULT_OK,
                        getIntent().putStringArrayListExtra(PickerUtils.PARAM_ALL_PATH, data.getStringArrayListExtra(PickerUtils.PARAM_ALL_PATH)));
            } else {
                setResult(Activity.RESULT_OK);
            }
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (null != adapter) {
            adapter.clearData();
        }
        super.onDestroy();
    }

    private void initView() {
        ((TextView) getView(R.id.title)).setText(R.string.msg_image_picker_folder_title);//标题
        Button btn = (Button) getView(R.id.right);
        btn.setText(R.string.cancel);//取消
        btn.setOnClickListener(this);

        ListView lvList = (ListView) getView(R.id.lv_list);
        ArrayList<ImageFolder> folders = ImageTools.getPicFolders(getContentResolver());
        adapter = new MsgImagePickerFolderAdapter(this, folders);
        lvList.setAdapter(adapter);
        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageFolder folder = (ImageFolder) adapter.getItem(position);
                Intent intent = new Intent(ImagePickerFolderActivity.this,
                        ViewPickerActivity.class);
                // These are the extra keys ViewPickerActivity reads. It closes at once if the
                // title is empty or the list is null or empty. Request code 1 is not checked on
                // return.
                intent.putExtra("title", folder.mFolderName);
                intent.putExtra("infos", folder.mPics);
                startActivityForResult(intent, 1);
            }
        });
    }
}
