/*
 * Shows a bottom sheet where the user takes a head photo with the camera or picks one from the
 * gallery. The chosen image is cropped, and the cropped file's path goes back to the calling
 * screen. A click starts the camera or the picker through PhotoUtil, and onActivityResult chains
 * that result into a crop. The crop's result finishes the screen with the path under
 * BUNDLE_KEY_PHOTO_TOKEN. mPhotoPath is the state shared by these steps, so it is set before the
 * camera or the crop starts and is kept across recreation.
 */
package com.pingan.bbdrive.userprofile;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.pingan.bbdrive.BaseActivity;
import com.pingan.bbdrive.R;
import com.pingan.bbdrive.utils.DeviceUtil;
import com.pingan.bbdrive.utils.FileUtil;
import com.pingan.bbdrive.utils.Logger;
import com.pingan.bbdrive.utils.PhotoUtil;

import java.io.File;

public class ChooseHeadImageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * One key serves two uses: the path extra in the result intent, and the saved-state entry for
     * mPhotoPath.
     */
    public static final String BUNDLE_KEY_PHOTO_TOKEN = "BUNDLE_KEY_PHOTO_TOKEN";
    private TextView mBtnTake;
    private TextView mBtnGet;
    private TextView mBtnCancel;

    /**
     * File the camera writes to and the crop writes its output to; null until the user picks an
     * action.
     */
    private String mPhotoPath;
    private Activity mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userprofile_head_image);
        // 设置窗口大小，显示在屏幕底部
        setHeight(0.33f);
        mBtnTake = (TextView) findViewById(R.id.tv_take);
        mBtnGet = (TextView) findViewById(R.id.tv_get);
        mBtnCancel = (TextView) findViewById(R.id.tv_cancel);
        mBtnTake.setOnClickListener(this);
        mBtnGet.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
        // The system may end the app while the camera or the crop is open: the path comes back
        // with the screen it makes anew for the result.
        if (savedInstanceState != null) {
            mPhotoPath = savedInstanceState.getString(BUNDLE_KEY_PHOTO_TOKEN);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(BUNDLE_KEY_PHOTO_TOKEN, mPhotoPath);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_take:
                // A fresh path is set before the camera starts, so the result handler knows which
                // file holds the shot.
                mPhotoPath = FileUtil.getRandomImgPath();
                PhotoUtil.takePhoto(this, mPhotoPath);
                break;
            case R.id.tv_get:
                PhotoUtil.choosePhoto(this);
                break;
            case R.id.tv_cancel:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 0: 拍照, 1: 相册, 2: 裁剪
        if (requestCode == PhotoUtil.REQUEST_TAKE_PHOTO && resultCode == Activity.RESULT_OK) {
            // The shot is cropped in place: the same file is both the crop's source and its
            // output.
            PhotoUtil.cropPhoto(this, Uri.fromFile(new File(mPhotoPath)), mPhotoPath);

        } else if (requestCode == PhotoUtil.REQUEST_CHOOSE_PHOTO && resultCode == Activity.RESULT_OK) {
            mPhotoPath = FileUtil.getRandomImgPath();
            // A gallery image arrives as the Uri in data, so the new path above only receives the
            // crop output.
            PhotoUtil.cropPhoto(this, data.getData(), mPhotoPath);

        } else if (requestCode == PhotoUtil.REQUEST_CROP_PHOTO && resultCode == Activity.RESULT_OK) {
            Logger.e(TAG, "onActivityResult");
            Intent i = new Intent();
            // The caller receives a file path, not a Uri.
            i.putExtra(BUNDLE_KEY_PHOTO_TOKEN, mPhotoPath);
            setResult(Activity.RESULT_OK, i);
            finish();
        }
    }

    /**
     * 设置窗口高度，底部显示
     *
     * @param percent 占屏幕高度的比例
     */
    private void setHeight(float percent) {
        int width = DeviceUtil.getWindowWidth(this);
        int height = DeviceUtil.getWindowHeight(this);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Worked example: a 1920 px window with percent 0.33 gives a height of 633 px (633.6
        // truncated) and a y offset of 1920 - 633 = 1287.
        lp.height = (int) (height * percent);
        lp.width = width;
        lp.y = height - lp.height;
        getWindow().setAttributes(lp);
    }
}
