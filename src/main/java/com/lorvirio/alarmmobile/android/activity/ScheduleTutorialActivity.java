/*
 * Shows a four-page schedule tutorial, each page an inflated layout with one description and one
 * image. It marks the schedule tutorial as completed as soon as the activity is created, whether
 * or not the user reaches the last page.
 */
package com.lorvirio.alarmmobile.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.cpi.R;

public class ScheduleTutorialActivity extends BaseTutorialActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs on every creation, including recreation after rotation.
        getApplicationInstance().getSessionInfoAdapter().setScheduleTutorialCompleted(true);
    }

    @Override
    protected TutorialPagerAdapter getPagerAdapter() {
        return new TutorialPagerAdapter() {
            @Override
            protected void populatePages() {
                // These two arrays are indexed in parallel by page and must each hold at least
                // getPageCount() entries.
                int[] stringIds = {R.string.schedule_tutorial_description_1, R.string.schedule_tutorial_description_2,
                        R.string.schedule_tutorial_description_3, R.string.schedule_tutorial_description_4};
                int[] imageIds = {R.drawable.schedule_tutorial_1, R.drawable.schedule_tutorial_2,
                        R.drawable.schedule_tutorial_3, R.drawable.schedule_tutorial_4};

                for (int i = 0; i < getPageCount(); i++) {
                    // Inflated with the pager as parent only for layout params; the adapter
                    // attaches it later in instantiateItem.
                    View page = mmInflater.inflate(R.layout.schedule_tutorial_page_content, mTutorialContent, false);
                    ((TextView) page.findViewById(R.id.tutorial_image_description)).setText(stringIds[i]);
                    ((ImageView) page.findViewById(R.id.tutorial_page_content_image)).setImageResource(imageIds[i]);

                    mmPages.add(page);
                }
            }
        };
    }

    @Override
    protected int getPageCount() {
        // Must not exceed the four entries in each array used by populatePages.
        return 4;
    }
}
