/*
 * Supplies the tutorial pages for BaseTutorialActivity by giving it a page count and a pager
 * adapter whose populatePages builds every page view up front into mmPages. Titles, subtitles and
 * image ids come from three resource arrays that run in parallel and are indexed by page position.
 * The first page uses its own layout and shows text only. Each later page also loads its image
 * with Glide over a background in the branding color.
 */
package com.lorvirio.alarmmobile.android.activity;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class TutorialActivity extends BaseTutorialActivity {

    @Override
    protected int getPageCount(){
        // Only the title array decides the page count; the subtitle and image arrays are indexed
        // by the same positions.
        return getResources().getStringArray(R.array.tutorial_title_resources).length;
    }

    /***
     * Convert TypedArray to int array.
     */
    private int[] typedArrayToResourceIdArray(int typedArrayResId) {
        // Resolves each entry of a typed array resource to its resource id, so Glide can load the
        // images by id.
        TypedArray ta = getResources().obtainTypedArray(typedArrayResId);
        int n = ta.length();
        int ids[] = new int[n];
        for (int i = 0; i < n; ++i) {
            // An entry that is not a resource yields the default 0.
            ids[i] = ta.getResourceId(i, 0);
        }
        // The ids are copied out before recycle, because the TypedArray must not be read after it
        // is recycled.
        ta.recycle();
        return ids;
    }

    /**
     * Null or empty text sets the view to GONE rather than leaving a blank line, so the layout
     * collapses around it.
     */
    private void showHideText(View pageContentView, int textViewResId, String value){
        if (!BaseStringUtils.isNullOrEmpty(value)) {
            ((TextView) pageContentView.findViewById(textViewResId)).setText(value);
        } else {
            ((TextView) pageContentView.findViewById(textViewResId)).setVisibility(View.GONE);
        }
    }

    @Override
    protected BaseTutorialActivity.TutorialPagerAdapter getPagerAdapter(){
        return new TutorialPagerAdapter(){
            @Override
            protected void populatePages() {

                String[] pageTitles = getResources().getStringArray(R.array.tutorial_title_resources);
                String[] pageSubtitles = getResources().getStringArray(R.array.tutorial_subtitle_resources);
                // These arrays are read up to getPageCount() - 1, so each must have at least as
                // many entries as the title array.
                int[] pageImageIds = typedArrayToResourceIdArray(R.array.tutorial_image_resources);

                for (int i = 0; i < getPageCount(); i++) {
                    View tutorialPageContentView;
                    if (i == 0){
                        // The view is inflated with attachToRoot false, so it is not added to
                        // mTutorialContent here but only collected into mmPages.
                        tutorialPageContentView =  mmInflater.inflate(R.layout.tutorial_first_page_content, mTutorialContent, false);

                        showHideText(tutorialPageContentView, R.id.tutorial_page_title_text, pageTitles[i]);
                        showHideText(tutorialPageContentView, R.id.tutorial_page_subtitle_text, pageSubtitles[i]);

                    } else {
                        tutorialPageContentView =  mmInflater.inflate(R.layout.tutorial_page_content, mTutorialContent, false);

                        showHideText(tutorialPageContentView, R.id.tutorial_page_title_text, pageTitles[i]);
                        showHideText(tutorialPageContentView, R.id.tutorial_page_subtitle_text, pageSubtitles[i]);

                        // Only the last page has its shadow view made transparent.
                        if (i == getPageCount() - 1){
                            tutorialPageContentView.findViewById(R.id.tutorial_page_shadow).setBackgroundColor(Color.TRANSPARENT);
                        }

                        final ImageView contentImage = tutorialPageContentView.findViewById(R.id.tutorial_page_content_image);
                        // The branding color fills any area the fit-center image leaves uncovered.
                        contentImage.setBackgroundDrawable(new ColorDrawable(getApplicationInstance().getBrandingManager().getBrandingColor()));
                        Glide
                                .with(getBaseContext())
                                .load(pageImageIds[i])
                                .apply(RequestOptions.fitCenterTransform())
                                .into(contentImage);
                    }
                    mmPages.add(tutorialPageContentView);
                }
            }
        };
    }
}
