/*
 * Base class for payment method pages, providing helpers that show or hide text views and switch a
 * view's background between the divider color and the past-due red; subclasses report their type
 * through getPaymentMethodTypeEnum.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorvirio.alarmmobile.android.cpi.R;

public abstract class PaymentMethodPageFragment extends Fragment {

    abstract int getPaymentMethodTypeEnum();

    public void setToVisible(TextView textView) {
        textView.setVisibility(View.VISIBLE);
    }

    public void setToGone(TextView textView) {
        textView.setVisibility(View.GONE);
    }

    public void setToGone(TextView[] textViews) {
        for (TextView textView:textViews) {
            setToGone(textView);
        }
    }

    public void setToDefault(View[] views) {
        for (View view: views) {
            setToDefault(view);
        }

    }

    public void setToDefault(View view) {
        // Restores the divider color, undoing setToRedColor.
        view.setBackgroundColor(getResources().getColor(R.color.card_divider_color));
    }

    public void setToRedColor(View view) {
        view.setBackgroundColor(getResources().getColor(R.color.balance_past_due_color));
    }

    public void setToRedColor(View view, View view2) {
        setToRedColor(view);
        setToRedColor(view2);

    }
}
