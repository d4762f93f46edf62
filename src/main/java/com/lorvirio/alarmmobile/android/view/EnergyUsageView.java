/*
 * Shows an energy usage graph image, with a progress bar until data arrives, plus a legend list of
 * color swatches and labels. The constructor inflates the layout and connects the legend adapter
 * to a list owned by this view. updateGraphAndLegend sets the bitmap, hides the progress bar and
 * refills that same list, so the adapter picks up the new rows. An optional listener is called
 * after each measure pass.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.webservice.response.EnergyLegendListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Energy Usage Graph
 */
public class EnergyUsageView extends RelativeLayout {

    private ProgressBar mProgressBar;
    private ArrayList<EnergyLegendListItem> mLegendItems;
    private EnergyLegendItemAdapter mLegendItemAdapter;
    private ImageView mImageView;
    private OnMeasureListener mOnMeasureListener;

    public EnergyUsageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // In the layout editor nothing is inflated, so the view fields stay null there.
        if (!isInEditMode()) {
            init();
        }
    }

    public void setOnMeasureListener(OnMeasureListener listener){
        mOnMeasureListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if(mOnMeasureListener != null){
            // Runs after super.onMeasure, so the measured size is already set; measurement can run
            // several times for one layout.
            mOnMeasureListener.onMeasureListenerEvent();
        }
    }

    private void init() {

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The inflated content is attached directly to this RelativeLayout.
        inflater.inflate(R.layout.energy_usage_view, this, true);
        mImageView = (ImageView) findViewById(R.id.energy_usage_graph);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);

        ListView legendList = (ListView) findViewById(R.id.energy_usage_sliding_drawer_content);
        mLegendItems = new ArrayList<>();
        // The adapter gets the mLegendItems list itself, which is why updateGraphAndLegend edits
        // that list instead of replacing it.
        mLegendItemAdapter = new EnergyLegendItemAdapter(getContext(), R.layout.energy_legend_item, mLegendItems);
        legendList.setAdapter(mLegendItemAdapter);
        mLegendItemAdapter.notifyDataSetChanged();


    }

    public void updateGraphAndLegend(Bitmap graph, ArrayList<EnergyLegendListItem> legendData) {
        mImageView.setImageBitmap(graph);
        mProgressBar.setVisibility(GONE);
        mLegendItems.clear();
        // legendData must not be null, because addAll throws on null; an empty list leaves the
        // legend empty.
        mLegendItems.addAll(legendData);
        mLegendItemAdapter.notifyDataSetChanged();
    }

    private class EnergyLegendItemAdapter extends ArrayAdapter<EnergyLegendListItem> {
        private int resourceId;

        public EnergyLegendItemAdapter(Context context, int resource, List<EnergyLegendListItem> items) {
            super(context, resource, items);
            resourceId = resource;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            // Every row reports disabled, so legend rows do not respond to clicks or selection.
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;

            // A recycled row is reused; a new row is inflated only when no convertView is given.
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(resourceId, parent, false);
            }

            EnergyLegendListItem item = getItem(position);

            TextView row_text = (TextView) v.findViewById(R.id.row_text);
            TextView row_color = (TextView) v.findViewById(R.id.row_color);
            // The color string gets a "#" prefix, for example "FF8800" becomes "#FF8800", and
            // Color.parseColor throws IllegalArgumentException for a value it cannot parse. The
            // text and the background use the same color, so the cell shows as a solid swatch.
            row_color.setTextColor(Color.parseColor("#" + item.getColor()));
            row_color.setBackgroundColor(Color.parseColor("#" + item.getColor()));
            row_text.setText(item.getText());

            return v;
        }
    }

    public interface OnMeasureListener{
        void onMeasureListenerEvent();
    }
}
