/*
 * A row view that inflates its own layout into itself, keeps references to its text, glyph, arrow
 * and two divider children, and then applies any XML attributes through the same public setters
 * that callers can use later. XML and code therefore configure the row in the same way.
 */
package com.lorvirio.alarmmobile.core.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lorvirio.alarmmobile.core.R;
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils;

public class AlarmRowView extends LinearLayout {
    private View mTopDivider;
    private View mBottomDivider;

    private TextView mText;
    private ImageView mGlyph;

    /**
     * The arrow is an RtlImageView, so its Y rotation comes from an integer resource rather than
     * from this class.
     */
    private RtlImageView mArrow;

    public AlarmRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Passing this as the parent attaches the layout's children directly under this
        // LinearLayout, and the findViewById lookups below only work after this inflation.
        final View rootView = inflate(context, R.layout.alarm_text_row, this);

        mText = rootView.findViewById(R.id.row_text);
        mGlyph = rootView.findViewById(R.id.row_glyph);
        mArrow = rootView.findViewById(R.id.row_arrow);
        mTopDivider = rootView.findViewById(R.id.row_divider_top);
        mBottomDivider = rootView.findViewById(R.id.row_divider_bottom);

        if (attrs != null) {
            final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.AlarmRowView);
            final int count = a.getIndexCount();
            // Looping over getIndex visits only the attributes actually present in the XML, so a
            // child whose attribute is left out keeps whatever state the inflated layout gave it.
            for (int i = 0; i < count; i++) {
                final int index = a.getIndex(i);

                if (index == R.styleable.AlarmRowView_rowText) {
                    setText(a.getString(index));
                } else if (index == R.styleable.AlarmRowView_showArrow) {
                    showArrow(a.getBoolean(index, true));
                } else if (index == R.styleable.AlarmRowView_showTopDivider) {
                    showTopDivider(a.getBoolean(index, false));
                } else if (index == R.styleable.AlarmRowView_showBottomDivider) {
                    showBottomDivider(a.getBoolean(index, true));
                } else if (index == R.styleable.AlarmRowView_rowGlyph) {
                    setGlyph(a.getDrawable(index));
                } else if (index == R.styleable.AlarmRowView_rowGlyphTint) {
                    // When the colour cannot be read, the tint falls back to the black_40 colour
                    // resource.
                    setGlyphTint(a.getColor(index, ContextCompat.getColor(getContext(), R.color.black_40)));
                }
            }
            // The TypedArray must be recycled once, after every read, and it must not be touched
            // afterwards.
            a.recycle();
        }
    }

    public void setText(String text) {
        mText.setText(text);
    }

    public void showArrow(boolean show) {
        mArrow.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showTopDivider(boolean show) {
        mTopDivider.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showBottomDivider(boolean show) {
        mBottomDivider.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setGlyph(Drawable glyph) {
        // The glyph is made visible before the drawable is set, so even a null drawable leaves the
        // glyph view shown.
        mGlyph.setVisibility(View.VISIBLE);
        mGlyph.setImageDrawable(glyph);
    }

    public void setGlyphTint(int color) {
        BaseBrandingUtils.setImageViewTint(mGlyph, color);
    }
}
