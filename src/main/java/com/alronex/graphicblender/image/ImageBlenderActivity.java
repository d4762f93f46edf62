/*
 * Hosts the blending screen: onCreate reads an ImageBlenderConfig and a background image path from
 * the launching intent, applies the config's theme and title before inflating the layout, then
 * puts an ImageBlenderFragment built from both into the frame. The fragment reports back through
 * ImageBlenderListener; only onImageDownload acts, returning the saved path as RESULT_OK and
 * closing, while every other callback just logs.
 */
package com.alronex.graphicblender.image;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.alronex.graphicblender.R;

public class ImageBlenderActivity extends AppCompatActivity implements ImageBlenderListener {

    public static final String TAG = ImageBlenderActivity.class.getSimpleName();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The launcher must supply this extra; setUpTheme reads it without a null check.
        final ImageBlenderConfig config = (ImageBlenderConfig) getIntent().getParcelableExtra("IMAGE_BLENDER_CONFIG_TAG");
        // The theme must be set before setContentView so the inflated views pick it up.
        setUpTheme(config);
        setContentView(R.layout.activity_image_blender);
        initView();

        final String backgroundImagePath = getIntent().getStringExtra("BACKGROUND_IMAGE_FILE_PATH_TAG");
        final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.frame_layout, ImageBlenderFragment.newInstance(backgroundImagePath, config));
        ft.commit();
    }

    @Override
    public void onImageDownload(final String downloadedImagePath) {
        Log.i(TAG, "onImageDownload fired, downloadedImagePath = " + downloadedImagePath);
        final Intent intent = new Intent();
        // The caller reads the saved image path back from this extra key.
        intent.putExtra("RESULT_IMAGE_PATH_TAG", downloadedImagePath);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onDownloadTap() {
        Log.i(TAG, "onDownloadTap fired");
    }

    @Override
    public void onShareTap() {
        Log.i(TAG, "onShareTap fired");
    }

    @Override
    public void onShareableImagePathReady(String shareableImageOutputPath) {
        Log.i(TAG, "onShareableImagePathReady fired, shareableImageOutputPath = " + shareableImageOutputPath);
    }

    @Override
    public void onImageSelect(String selectedImageUrl) {
        Log.i(TAG, "onImageSelect fired, selectedImageUrl = " + selectedImageUrl);
    }

    @Override
    public void onError(final ImageBlenderError error) {
        Log.e(TAG, "onError = " + error.getMessage());
    }

    @Override
    public void onStoragePermissionDenial() {
        Log.e(TAG, "onStoragePermissionDenial fired");
    }

    private void setUpTheme(final ImageBlenderConfig config) {
        // A theme id of 0 leaves the activity's current theme in place.
        if (config.getThemeResId() != 0) {
            setTheme(config.getThemeResId());
        }
        setTitle(config.getScreenTitle());
    }

    private void initView() {
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Not null here because setSupportActionBar has just installed the toolbar as the action
        // bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow acts like system back, so the activity ends without setting
                // RESULT_OK.
                onBackPressed();
            }
        });
    }
}
