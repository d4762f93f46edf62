// Plain stand-in for RtlViewPager (com.duolingo.open:rtl-viewpager): the library is not served by
// any registry here. Written from the app's calls.
package com.duolingo.open.rtlviewpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager. This stand-in does not mirror the page order for right-to-left layouts: pages run
 * left to right in every layout direction.
 */
public class RtlViewPager extends ViewPager {

    public RtlViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
