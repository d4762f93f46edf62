/*
 * Renders one page of an onboarding tour chosen by the "PAGE_POSITION" argument, reading titles,
 * subtitles and images from parallel resource arrays at the same index. When "SHOW_LAST_PAGE" is
 * set, the position one past the last title shows an ending page instead. That page has a dealer
 * web-view link and a back-to-login button that finishes the hosting TourActivity. Other positions
 * show a title, a subtitle and an image on a branded background; the image is shrunk after layout
 * when its bitmap is taller than the view. The host can call sendFocusedAccessibilityEvent to move
 * screen-reader focus to the page text.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.AlarmMobileSettings;
import com.lorvirio.alarmmobile.android.activity.AlarmWebViewActivity;
import com.lorvirio.alarmmobile.android.activity.TourActivity;
import com.lorvirio.alarmmobile.android.cpi.R;

public class TourPageFragment extends Fragment {
    /**
     * Index of the tour page shown by this fragment.
     */
    private int mPosition;
    public LinearLayout mTourPageTextContent;
    private boolean mShowLastPage;
    /**
     * Cast from the host in onCreate, so the host must be a TourActivity; both ending-page buttons
     * use it.
     */
    private TourActivity mTour;

    public TourPageFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Arguments must be set before onCreate, because they are read without a null check.
        mPosition = args.getInt("PAGE_POSITION");
        mShowLastPage = args.getBoolean("SHOW_LAST_PAGE");
        mTour = (TourActivity) getActivity();
    }

    /**
     * Resolves each entry of a typed array to its resource id, using 0 for entries that are not
     * resources, and recycles the array before returning.
     */
    private int[] typedArrayToResourceIdArray(int typedArrayRef) {
        TypedArray typedArray = getResources().obtainTypedArray(typedArrayRef);

        int[] idArray = new int[typedArray.length()];
        for (int i = 0 ; i < idArray.length ; i++) {
            idArray[i] = typedArray.getResourceId(i, 0);
        }
        typedArray.recycle();

        return idArray;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final String[] pageTitles = getResources().getStringArray(R.array.tour_title_resources);
        final String[] pageSubTitles = getResources().getStringArray(R.array.tour_subtitle_resources);
        final int[] pageImages = typedArrayToResourceIdArray(R.array.tour_image_resources);

        View rootView;

        // The ending page sits one index past the last title. Example: with four titles, positions
        // 0 to 3 are content pages, and position 4 with SHOW_LAST_PAGE is the ending page.
        if (mPosition == pageTitles.length && mShowLastPage) {
            rootView = inflater.inflate(R.layout.tour_ending_content, container, false);
            mTourPageTextContent = (LinearLayout) rootView.findViewById(R.id.tour_page_content_text);
            mTourPageTextContent.setContentDescription(getString(R.string.tour_get_started_title)
                                                                      + " \n " + getString(R.string.tour_get_started_subtitle));

            View findADealerButton = rootView.findViewById(R.id.tour_find_a_dealer);

            findADealerButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(mTour, AlarmWebViewActivity.class);
                    intent.setData(Uri.parse(AlarmMobileSettings.clsUrl));
                    startActivity(intent);
                }
            });

            final Button backToLoginButton = (Button) rootView.findViewById(R.id.tour_back_to_login);

            if (((AlarmMobile) getActivity().getApplicationContext()).getBrandingManager().hasCustomBrandingColor()) {
                int brandingColor = ((AlarmMobile) getActivity().getApplication()).getBrandingManager().getBrandingColor();
                // States are matched in order, so the pressed state takes the branding color and
                // every other state gets black.
                int[][] states = new int[][]{
                        new int[]{android.R.attr.state_pressed},
                        new int[]{-android.R.attr.state_pressed},
                };
                int[] colors = new int[]{
                        brandingColor,
                        Color.BLACK,
                };
                ColorStateList myList = new ColorStateList(states, colors);
                backToLoginButton.setTextColor(myList);
            }

            // The string resource is parsed as HTML, so any markup in it is rendered on the
            // button.
            CharSequence txt2 = Html.fromHtml(getString(R.string.tour_get_started_back));

            backToLoginButton.setText(txt2);

            backToLoginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTour.finish();
                }
            });
        } else {
            rootView = inflater.inflate(R.layout.tour_page_content, container, false);
            mTourPageTextContent = (LinearLayout) rootView.findViewById(R.id.tour_page_content_text);
            // The three arrays are indexed in parallel, so each needs at least mPosition + 1
            // entries.
            mTourPageTextContent.setContentDescription(getString(R.string.accessibility_app_tour, pageTitles[mPosition], pageSubTitles[mPosition]));
            ((TextView) rootView.findViewById(R.id.tour_page_content_title)).setText(
                    pageTitles[mPosition]);
            ((TextView) rootView.findViewById(R.id.tour_page_content_subtitle)).setText(
                    pageSubTitles[mPosition]);

            final ImageView contentImage = (ImageView) rootView.findViewById(R.id.tour_page_content_image);

            // The branding color fills the image view's background behind the picture.
            contentImage.setBackgroundDrawable(new ColorDrawable(((AlarmMobile) getActivity().getApplication()).getBrandingManager().getBrandingColor()));

            contentImage.setImageResource(pageImages[mPosition]);
            contentImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver
                    .OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Layout can run before the view has a height. Zero heights are skipped, and
                    // the listener waits for a later pass.
                    if (contentImage.getHeight() > 0) {
                        Drawable d = contentImage.getDrawable();

                        if (d != null) {
                            // The cast assumes the image resource yields a BitmapDrawable.
                            Bitmap contentImageBitmap = ((BitmapDrawable) d).getBitmap();
                            if (contentImageBitmap.getHeight() > contentImage.getHeight()) {
                                // The padding scales 7 dp by the view-to-bitmap height ratio.
                                // Example: density 2, a 300 px view and a 400x600 bitmap give
                                // round(2*7*300/600)=7 px, a new height of 300-14=286, and a width
                                // of round(286*400/600)=191.
                                int pixPadding = Math.round(getResources().getDisplayMetrics().density * 7.0f
                                                                    * contentImage.getHeight() / contentImageBitmap.getHeight());
                                int contentImageNewHeight = contentImage.getHeight() - 2 * pixPadding;
                                int contentImageNewWidth = Math.round(contentImageNewHeight * ((1.0f
                                                                                                * contentImageBitmap.getWidth())
                                                                                                       / contentImageBitmap.getHeight()));

                                contentImage.getLayoutParams().height = contentImageNewHeight;
                                contentImage.getLayoutParams().width = contentImageNewWidth;
                                contentImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                // The listener is removed only after a resize; when the bitmap
                                // already fits, it stays registered and the check runs again on
                                // each layout pass.
                                contentImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }
                        }
                    }
                }
            });
        }
        return rootView;
    }

    public void sendFocusedAccessibilityEvent() {
        // Null until onCreateView runs, so a call before the view exists does nothing.
        if(mTourPageTextContent != null) {
            mTourPageTextContent.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        }
    }
}
