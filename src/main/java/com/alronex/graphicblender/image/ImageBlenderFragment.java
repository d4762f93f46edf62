/*
 * Shows a background image decoded from a file path and lets the user pick an overlay from a
 * horizontally scrolling grid loaded by URL. The user places the overlay over the background with
 * a draggable view, and the result is written as a PNG for download or sharing. Arguments set by
 * newInstance are read in onAttach, which decodes the background and builds the watermark before
 * onViewCreated wires the views and starts loading overlays. Saving scales the overlay's on-screen
 * rectangle to the background's pixel size, merges both and then adds the watermark. Outcomes and
 * failures are reported to the listener rather than thrown.
 */
package com.alronex.graphicblender.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alronex.graphicblender.R;
import com.alronex.graphicblender.core.BitmapMerger;
import com.alronex.graphicblender.core.FileUtil;
import com.alronex.graphicblender.core.StampBitmap;
import com.alronex.graphicblender.image.adapter.ImageAdapter;
import com.alronex.graphicblender.image.data.GetBitmapsListener;
import com.alronex.graphicblender.image.data.TaskExecutor;
import com.alronex.graphicblender.image.model.BitmapContainer;
import com.alronex.graphicblender.image.view.DraggableView;
import com.alronex.graphicblender.image.view.PermissionHandlerFragment;
import com.alronex.graphicblender.image.view.WatermarkImageCreator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * This fragment allows the user to blend a background image with different stamp images
 */
public class ImageBlenderFragment extends PermissionHandlerFragment {
    private static final String TAG = ImageBlenderFragment.class.getSimpleName();

    /**
     * Bundle keys written by newInstance and read back by initArguments; both sides must use the
     * same constants.
     */
    private static final String BACKGROUND_IMAGE_FILE_PATH_TAG = "BACKGROUND_IMAGE_FILE_PATH_TAG";
    private static final String IMAGE_BLENDER_CONFIG_TAG = "IMAGE_BLENDER_CONFIG_TAG";

    /**
     * One merger instance serves both the overlay pass and the watermark pass in
     * prepareBlendedImage.
     */
    private final BitmapMerger bitmapMerger = new BitmapMerger();

    /**
     * Decoded in initArguments; null when no path was passed or decoding failed, in which case the
     * view reports MISSING_BACKGROUND and saving returns null.
     */
    private Bitmap backgroundBitmap;
    /**
     * Built only when a background path exists; when null, prepareBlendedImage skips the watermark
     * pass.
     */
    private Bitmap watermarkBitmap;
    /**
     * Null until the user picks an overlay; while null, download and share save the plain
     * background without overlay or watermark.
     */
    private Bitmap stampImage;
    private ImageView blendingImageView;
    private DraggableView draggableView;
    private RecyclerView overlayImagesView;
    private ImageAdapter overlayImagesAdapter;
    private TaskExecutor taskExecutor;
    private ImageBlenderConfig config;

    /**
     * The arguments are only read at attach time, so they must be set before the fragment is
     * attached.
     */
    public static ImageBlenderFragment newInstance(String cacheColoredImagePath, ImageBlenderConfig config) {
        Bundle args = new Bundle();
        args.putString(BACKGROUND_IMAGE_FILE_PATH_TAG, cacheColoredImagePath);
        args.putParcelable(IMAGE_BLENDER_CONFIG_TAG, config);
        ImageBlenderFragment fragment = new ImageBlenderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * mutate gives this drawable its own state so the tint does not spread to other drawables from
     * the same resource; SRC_IN keeps the icon's alpha shape and replaces its colours with
     * colorInt.
     */
    private static void setImageViewTint(ImageView imageView, @ColorInt int colorInt) {
        Drawable drawable = imageView.getDrawable();
        if (drawable != null) {
            drawable = drawable.mutate();
            drawable.setColorFilter(colorInt, PorterDuff.Mode.SRC_IN);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The executor gets a Handler on the main looper and the application context, which
        // outlives this fragment.
        taskExecutor = new TaskExecutor(getContext().getApplicationContext(), new Handler(Looper.getMainLooper()));
        // Runs before onCreateView and onCreateOptionsMenu, so config and the bitmaps are ready
        // when the menu and views are built.
        initArguments();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_blender, menu);
        // Both items use custom action views, tinted with the same colour from config.
        prepareMenuItemActionView(menu.findItem(R.id.menu_share), config.getShareIconResId(), config.getMenuIconTintColorResId());
        prepareMenuItemActionView(menu.findItem(R.id.menu_download), config.getDownloadIconResId(), config.getMenuIconTintColorResId());
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.menu_download) {
            // The action is handed to the base class's storage-permission request rather than run
            // directly; returning true marks the item as handled.
            executeActionWithStoragePermissionRequest(new Runnable() {
                @Override
                public void run() {
                    executeDownloadImage();
                }
            });
            return true;
        } else if (item.getItemId() == R.id.menu_share) {
            executeActionWithStoragePermissionRequest(new Runnable() {
                @Override
                public void run() {
                    executeShareImage();
                }
            });
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_images_blender, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // The views are wired first because the loading callbacks fill the adapter and set the
        // grid's layout manager.
        onLoadImages();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this call onCreateOptionsMenu is not invoked and the share and download icons
        // never appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pending bitmap requests are cancelled so their callbacks do not reach views that have
        // been destroyed.
        if (taskExecutor != null) {
            taskExecutor.cancelRequests();
        }
    }

    private void prepareMenuItemActionView(final MenuItem menuItem, @DrawableRes int drawableRes, @ColorInt int colorInt) {
        // An item with its own action view does not trigger onOptionsItemSelected on tap, so this
        // listener forwards the click; the cast requires the action layout's root to be a
        // FrameLayout.
        FrameLayout menuActionView = (FrameLayout) menuItem.getActionView();
        menuActionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(menuItem);
            }
        });
        ImageView shareImage = menuActionView.findViewById(R.id.action_image);
        shareImage.setImageResource(drawableRes);
        setImageViewTint(shareImage, colorInt);
    }

    private void executeDownloadImage() {
        // The tap is reported before saving, so the listener sees it even when the save then
        // fails.
        listener.onDownloadTap();
        String outputImagePath;
        // With no overlay chosen the background bitmap is saved unchanged, without the watermark.
        if (stampImage == null) {
            outputImagePath = saveImage(backgroundBitmap, config.getDownloadFolderPath());
        } else {
            outputImagePath = executeSaveImage(config.getDownloadFolderPath());
        }
        // Either save path returns null on any failure, which maps to SAVE_FAILED.
        if (outputImagePath == null) {
            listener.onError(ImageBlenderError.SAVE_FAILED);
        } else {
            listener.onImageDownload(outputImagePath);
        }
    }

    private void executeShareImage() {
        listener.onShareTap();
        String shareImagePath;
        if (stampImage == null) {
            // Same flow as download, except the file goes to the cache folder.
            shareImagePath = saveImage(backgroundBitmap, config.getCacheFolderPath());
        } else {
            shareImagePath = executeSaveImage(config.getCacheFolderPath());
        }
        // isEmpty also covers a null path.
        if (TextUtils.isEmpty(shareImagePath)) {
            listener.onError(ImageBlenderError.SHARE_FAILED);
        } else {
            listener.onShareableImagePathReady(shareImagePath);
        }
    }

    private void initViews(View view) {
        blendingImageView = view.findViewById(R.id.blending_image_view);
        draggableView = view.findViewById(R.id.draggable_touch_area);
        TextView hintTextView = view.findViewById(R.id.hint_text_view);
        hintTextView.setText(config.getHintText());
        overlayImagesView = view.findViewById(R.id.overlay_images);
        overlayImagesAdapter = new ImageAdapter(getContext().getTheme(), new ImageAdapter.ImageSelectedListener() {
            @Override
            public void onImageSelected(BitmapContainer bitmapContainer) {
                listener.onImageSelect(bitmapContainer.getSource());
                stampImage = bitmapContainer.getBitmap();
                // The selection is kept even when the background is missing; a later save then
                // fails and is reported as a save or share error.
                if (backgroundBitmap == null) {
                    listener.onError(ImageBlenderError.MISSING_BACKGROUND);
                } else {
                    draggableView.onNewOverlayImage(stampImage);
                }
            }
        });
        overlayImagesView.setAdapter(overlayImagesAdapter);
        // Twenty off-screen item views are kept for reuse; setHasFixedSize tells RecyclerView that
        // content changes do not alter its own size.
        overlayImagesView.setItemViewCacheSize(20);
        overlayImagesView.setDrawingCacheEnabled(true);
        overlayImagesView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        overlayImagesView.setHasFixedSize(true);
        // Depends on initArguments having already run in onAttach.
        finishViewSetup();
    }

    private void finishViewSetup() {
        if (backgroundBitmap == null) {
            listener.onError(ImageBlenderError.MISSING_BACKGROUND);
        } else {
            blendingImageView.setImageBitmap(backgroundBitmap);
            // The watermark, which may be null, and the height limits from config are handed to
            // the draggable view.
            draggableView.setDependencies(watermarkBitmap, config.getScaleMinHeight(), config.getScaleMaxHeight());
        }
    }

    private Bitmap prepareBlendedImage(StampBitmap stampImage) {
        int backgroundWidth = backgroundBitmap.getWidth();
        // Maps view coordinates to bitmap pixels; e.g. a 2000 px wide background in a 1000 px wide
        // view turns left 100 into 2000*100/1000 = 200. The same ratio is applied vertically
        // below.
        stampImage.getPositionRect().left = backgroundWidth * stampImage.getPositionRect().left / draggableView.getWidth();
        stampImage.getPositionRect().right = backgroundWidth * stampImage.getPositionRect().right / draggableView.getWidth();

        int backgroundHeight = backgroundBitmap.getHeight();
        stampImage.getPositionRect().top = backgroundHeight * stampImage.getPositionRect().top / draggableView.getHeight();
        stampImage.getPositionRect().bottom = backgroundHeight * stampImage.getPositionRect().bottom / draggableView.getHeight();

        // The watermark rect is computed from the merged image's height and then merged on top as
        // a second pass.
        Bitmap mergedBitmap = bitmapMerger.mergeBitmaps(backgroundBitmap, stampImage);
        if (watermarkBitmap != null) {
            StampBitmap wmBitmap = new WatermarkImageCreator().calculateWatermarkRect(mergedBitmap.getHeight(), watermarkBitmap);
            mergedBitmap = bitmapMerger.mergeBitmaps(mergedBitmap, wmBitmap);
        }
        return mergedBitmap;
    }

    private void initArguments() {
        Bundle args = getArguments();
        // With no arguments, config stays unset and no bitmaps are loaded.
        if (args != null) {
            if (args.containsKey(IMAGE_BLENDER_CONFIG_TAG)) {
                config = args.getParcelable(IMAGE_BLENDER_CONFIG_TAG);
            }
            // A missing config is reported, then replaced by the default so later code always has
            // one.
            if (config == null) {
                listener.onError(ImageBlenderError.MISSING_CONFIG);
                config = ImageBlenderConfig.DEFAULT_INSTANCE;
            }
            if (args.containsKey(BACKGROUND_IMAGE_FILE_PATH_TAG)) {
                String imagePath = args.getString(BACKGROUND_IMAGE_FILE_PATH_TAG);
                if (imagePath != null) {
                    backgroundBitmap = loadImage(imagePath);
                    // Created only alongside a background path, so without a path there is also no
                    // watermark.
                    watermarkBitmap = new WatermarkImageCreator().createWatermarkBitmap(getContext(), config);
                }
            }
        }
    }

    private Bitmap loadImage(String imagePath) {
        Bitmap bitmap = null;
        try {
            // decodeFile returns null for a file it cannot decode; any exception is logged and
            // also yields null.
            bitmap = BitmapFactory.decodeFile(imagePath);
        } catch (Exception ex) {
            Log.w(TAG, ex);
        }
        return bitmap;
    }

    private void onLoadImages() {
        GetBitmapsListener getBitmapsListener = new GetBitmapsListener() {
            @Override
            public void onInit(List<BitmapContainer> imageContainers) {
                // The layout manager is set only when the initial list arrives; the row count
                // comes from an integer resource.
                overlayImagesView.setLayoutManager(
                        new StaggeredGridLayoutManager(getResources().getInteger(R.integer.images_adapter_row_count),
                                StaggeredGridLayoutManager.HORIZONTAL)
                );
                // onInit fills the adapter with the initial containers; onResourceReady later
                // replaces the entry at the container's own position.
                overlayImagesAdapter.getImages().addAll(imageContainers);
                overlayImagesAdapter.notifyDataSetChanged();
            }

            @Override
            public void onResourceReady(BitmapContainer resource) {
                int position = resource.getPosition();
                overlayImagesAdapter.getImages().set(position, resource);
                overlayImagesAdapter.notifyItemChanged(position);
            }

            @Override
            public void onLoadFailed(int position) {
                // A failed item is removed and the whole list is redrawn.
                overlayImagesAdapter.getImages().remove(position);
                overlayImagesAdapter.notifyDataSetChanged();
            }
        };
        List<String> urls = new ArrayList<>();
        // Interleaves the two URL lists by index; e.g. three coloured and two black-and-white URLs
        // give c0, b0, c1, b1, c2, and black-and-white URLs beyond the coloured count are dropped.
        for (int i = 0; i < config.getOverlayData().getColoredImageUrls().size(); i++) {
            urls.add(config.getOverlayData().getColoredImageUrls().get(i));
            if (config.getOverlayData().getBlackWhiteImageUrls().size() > i) {
                urls.add(config.getOverlayData().getBlackWhiteImageUrls().get(i));
            }
        }
        taskExecutor.executeGetBitmapsRequest(urls, config.getHttpImageRequestHeaders(), getBitmapsListener);
    }

    private String executeSaveImage(String folderPath) {
        // Without a background there is nothing to blend, so null is returned and the caller
        // reports the failure.
        if (backgroundBitmap == null) {
            return null;
        }
        StampBitmap.Builder builder = new StampBitmap.Builder();
        builder.bitmap(stampImage);
        // The rect is in draggable-view coordinates; prepareBlendedImage rescales it to the
        // background's size.
        builder.positionRect(draggableView.getOriginalRect());
        return saveImage(prepareBlendedImage(builder.build()), folderPath);
    }

    private String saveImage(Bitmap bitmapImage, String folderPath) {
        if (bitmapImage == null) {
            return null;
        }
        File testDirectory = new File(folderPath);
        // mkdir creates only the last path segment, so the parent folder must already exist; an
        // existing folder is reused.
        if (testDirectory.exists() || testDirectory.mkdir()) {
            FileUtil fileUtil = new FileUtil();
            String fileName = fileUtil.buildOutputImagePath(testDirectory.getAbsolutePath());
            File file = new File(fileName);
            try (OutputStream outputStream = new FileOutputStream(file)) {
                // PNG is lossless, so the quality value 100 is ignored; a false result from
                // compress yields null, and try-with-resources closes the stream in every case.
                if (!bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, outputStream)) {
                    return null;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            return fileName;
        } else {
            Log.w(TAG, "Folder '" + folderPath + "' it's not created or creation failed");
            return null;
        }
    }
}
