/*
 * Shows a "what's new" list in a MaterialDialog. newInstance packs the cancelable flag, tag and
 * request code into the arguments. onCreateDialog wraps a ListView whose adapter renders
 * WhatsNewFeatureItem entries from BrandingUtils. The OK button reports result 1 through
 * sendResult.
 */
package com.lorvirio.alarmmobile.android.fragment.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lorvirio.alarmmobile.android.R;
import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.util.BrandingUtils;
import com.lorvirio.alarmmobile.android.util.WhatsNewFeatureItem;
import com.lorvirio.alarmmobile.commonui.R$color;
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils;

import java.util.List;

public class WhatsNewDialogFragment extends AlarmDialogFragmentNew
{
    protected String getTitle()
    {
        // The fixed version literal fills the placeholder in the title format string.
        return String.format(getString(R.string.whats_new_in_title), "5.4.1");
    }

    public static WhatsNewDialogFragment newInstance(String tag, int requestCode) {
        WhatsNewDialogFragment fragment = new WhatsNewDialogFragment();

        Bundle arguments = new Bundle();
        arguments.putBoolean("cancelable", true);
        arguments.putString("tag", tag);
        arguments.putInt("request_code", requestCode);

        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        // The false argument keeps the custom view out of a scroll wrapper; the ListView handles
        // its own scrolling.
        builder.customView(getCustomView(), false)
               .positiveColor(((MainActivity)getActivity()).getAlarmApplication().getBrandingManager().getActionColor())
               .positiveText(R.string.okay)
               .onPositive((dialog, which) -> sendResult(1))
               .title(getTitle());

        return builder.build();
    }

    private View getCustomView()
    {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View layout = inflater.inflate(R.layout.whats_new_dialog, null);
        ListView itemListView = layout.findViewById(R.id.whats_new_dialog_item_list);
        itemListView.setAdapter(new WhatsNewAdapter(BrandingUtils.getWhatsNewItemList(getResources())));
        // A transparent selector and cache hint mean rows show no highlight when pressed and no
        // color fill while scrolling.
        itemListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        itemListView.setCacheColorHint(Color.TRANSPARENT);
        return layout;
    }

    private class WhatsNewAdapter extends BaseAdapter
    {
        /**
         * Holds the list exactly as passed in; getCount and getView read it directly.
         */
        private List<WhatsNewFeatureItem> whatsNewItemList;
        /**
         * Created when the adapter is constructed, using the fragment's activity at that moment.
         */
        private LayoutInflater inflater = LayoutInflater.from(getActivity());

        public WhatsNewAdapter(List<WhatsNewFeatureItem> itemList)
        {
            whatsNewItemList = itemList;
        }

        @Override
        public int getCount()
        {
            return whatsNewItemList.size();
        }

        @Override
        public Object getItem(int position)
        {
            return whatsNewItemList.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // Every row reports id 0, which is harmless because BaseAdapter does not claim stable
            // ids.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View v = convertView;
            // A recycled row is reused, and a new row is inflated only when there is none to
            // reuse.
            if (v == null)
            {
                v = inflater.inflate(R.layout.whats_new_item, null);
            }
            TextView title = v.findViewById(R.id.whats_new_item_title);
            TextView entry = v.findViewById(R.id.whats_new_item_entry);
            ImageView glyph = v.findViewById(R.id.whats_new_item_glyph);

            // Title, text and icon are set on every call, since a recycled row still shows the
            // previous item.
            title.setText(whatsNewItemList.get(position).title);
            entry.setText(whatsNewItemList.get(position).description);
            glyph.setImageResource(whatsNewItemList.get(position).icon);
            // Each icon is tinted the same gray, whatever its own colors are.
            BaseBrandingUtils.setImageViewTint(
                    glyph,
                    ContextCompat.getColor(requireContext(), R$color.gray_80)
            );
            return v;
        }
    }
}
