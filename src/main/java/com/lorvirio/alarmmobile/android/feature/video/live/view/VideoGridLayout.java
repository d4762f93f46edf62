/*
 * Builds and animates a grid of up to four camera cells. switchToGridView clears the layout and
 * rebuilds either one cell or a grid sized to the member count, using horizontal rows of weighted
 * cell containers; replaceCell then places a video view in the cell found by its tag.
 * toggleVideoFrameSize maximizes or restores one cell by animating its neighbors' layout weight to
 * 0 and back, tracking the state in mIsSingleViewMaximized, which each rebuild resets. Cell and
 * grid sizes come from the current width and height.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.util.ScreenUtils;
import com.lorvirio.alarmmobile.android.videostreamer.OnCellWeightChangedListener;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

import java.util.ArrayList;
import java.util.List;

public class VideoGridLayout extends LinearLayout {
    private static final int VIDEO_GRID_ANIMATION_DURATION = 160;

    // View tags of the grid rows and cells
    private static final int VIDEO_VIEW_GRID_ROW_0 = 3000;
    /**
     * Row tags are kept far from the cell tags 0 to 3 so findViewWithTag, which compares the boxed
     * Integer tags with equals, never matches a row when a cell is wanted.
     */
    private static final int VIDEO_VIEW_GRID_ROW_1 = 3111;
    /**
     * Cells are numbered row by row, 0 and 1 in the top row and 2 and 3 in the bottom row, which
     * is the layout getNeighborsContainerViews assumes.
     */
    private static final int VIDEO_VIEW_GRID_CELL_0 = 0;
    private static final int VIDEO_VIEW_GRID_CELL_1 = 1;
    private static final int VIDEO_VIEW_GRID_CELL_2 = 2;
    private static final int VIDEO_VIEW_GRID_CELL_3 = 3;

    /**
     * Reused by getGridCellSize and getGridSize, so callers get the same Point each time and its
     * values change on the next call.
     */
    private final Point mCellSize = new Point();
    private final Point mGridSize = new Point();
    private boolean mIsSingleViewMaximized = false;

    public VideoGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void buildSingleView() {
        buildOneViewGrid();
    }

    /**
     * Counts outside 1 to 4, including 0, add no views, leaving the layout empty after
     * switchToGridView has removed everything.
     */
    protected void buildGridView(int videoCount) {
        switch (videoCount) {
            case 1:
                buildOneViewGrid();
                break;
            case 2:
                buildTwoViewGrid();
                break;
            case 3:
                buildThreeViewGrid();
                break;
            case 4:
                buildFourViewGrid();
                break;
        }
    }

    private void buildFourViewGrid() {
        LinearLayout row0 = newRow(VIDEO_VIEW_GRID_ROW_0);
        row0.addView(newCell(VIDEO_VIEW_GRID_CELL_0));
        row0.addView(newCell(VIDEO_VIEW_GRID_CELL_1));

        LinearLayout row1 = newRow(VIDEO_VIEW_GRID_ROW_1);
        row1.addView(newCell(VIDEO_VIEW_GRID_CELL_2));
        row1.addView(newCell(VIDEO_VIEW_GRID_CELL_3));

        addView(row0);
        addView(row1);
    }

    /**
     * The lone bottom cell has weight 1 and no sibling, so it spans the full width under the two
     * top cells.
     */
    private void buildThreeViewGrid() {
        LinearLayout row0 = newRow(VIDEO_VIEW_GRID_ROW_0);
        row0.addView(newCell(VIDEO_VIEW_GRID_CELL_0));
        row0.addView(newCell(VIDEO_VIEW_GRID_CELL_1));

        LinearLayout row1 = newRow(VIDEO_VIEW_GRID_ROW_1);
        row1.addView(newCell(VIDEO_VIEW_GRID_CELL_2));

        addView(row0);
        addView(row1);
    }

    /**
     * Both cells share one row; cell 0 gets a 40 dp bottom margin and cell 1 a 40 dp top margin,
     * offsetting the pair vertically, and toggleVideoFrameSize later scales these margins.
     */
    private void buildTwoViewGrid() {
        LinearLayout mainGrid = newRow(VIDEO_VIEW_GRID_ROW_0);
        int cellSideMargin = (int) ScreenUtils.dpToPixels(40);
        mainGrid.addView(newCellWithMargin(VIDEO_VIEW_GRID_CELL_0, 0, cellSideMargin));
        mainGrid.addView(newCellWithMargin(VIDEO_VIEW_GRID_CELL_1, cellSideMargin, 0));
        addView(mainGrid);
    }

    private void buildOneViewGrid() {
        LinearLayout row0 = newRow(VIDEO_VIEW_GRID_ROW_0);
        row0.addView(newCell(VIDEO_VIEW_GRID_CELL_0));
        addView(row0);
    }

    /**
     * Zero width with weight 1 makes cells in one row split its width equally, e.g. two cells in a
     * 1000 px row get 500 px each.
     */
    private LinearLayout newCell(int tag) {
        LinearLayout newLinearLayout = new LinearLayout(getContext());
        LayoutParams layoutParams = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        newLinearLayout.setLayoutParams(layoutParams);
        newLinearLayout.setTag(tag);
        return newLinearLayout;
    }

    private LinearLayout newCellWithMargin(int tag, int topMargin, int bottomMargin) {
        LinearLayout newLinearLayout = new LinearLayout(getContext());
        LayoutParams layoutParams = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        layoutParams.setMargins(0, topMargin, 0, bottomMargin);
        newLinearLayout.setLayoutParams(layoutParams);
        newLinearLayout.setTag(tag);
        return newLinearLayout;
    }

    /**
     * Zero height with weight 1 lets rows share the height equally when this layout is vertical;
     * inside each row cells are placed side by side.
     */
    private LinearLayout newRow(int tag) {
        LinearLayout newLinearLayout = new LinearLayout(getContext());
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
        newLinearLayout.setLayoutParams(layoutParams);
        newLinearLayout.setOrientation(HORIZONTAL);
        newLinearLayout.setTag(tag);
        return newLinearLayout;
    }

    /**
     * An unknown tag is ignored; otherwise any earlier video in the cell is removed first so each
     * cell holds one view, which fills the cell and is centered.
     */
    protected void replaceCell(final int cellTag, View view) {
        final ViewGroup container = (ViewGroup) findViewWithTag(cellTag);
        if (container == null) {
            return;
        }
        container.removeAllViews();
        LayoutParams layoutParams = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        layoutParams.gravity = Gravity.CENTER;
        view.setLayoutParams(layoutParams);

        container.addView(view);
    }

    /**
     * Always discards the current rows and resets the maximized state, so the next
     * toggleVideoFrameSize maximizes again.
     */
    protected void switchToGridView(boolean gridView, int groupMembersCount) {
        removeAllViews();
        mIsSingleViewMaximized = false;
        if (gridView) {
            BaseLogger.d("building grid view - member count: " + groupMembersCount);
            buildGridView(groupMembersCount);
        } else {
            BaseLogger.d("building single view");
            buildSingleView();
        }
    }

    /**
     * "Toggle" the current size of the video in a cell by shrinking or restoring its neighbors
     * and scaling the selected video's top and bottom margins
     */
    public void toggleVideoFrameSize(int selectedVideoTag, OnCellWeightChangedListener listener) {
        // Example with four cells, maximizing cell 0: its neighbors are cell 1 and row 1, each
        // animates from its current width to 0, and cell 0's margins shrink with the first
        // neighbor's weight. The listener gets the target state before the flag flips. Restoring
        // reverses this from the stored widths and margins, skipping a neighbor without a stored
        // width; only the first animated neighbor carries the selected view, so margins are
        // updated once.
        View selectedVideoView = findViewWithTag(selectedVideoTag);

        if (selectedVideoView == null) {
            return;
        }

        List<View> neighborsContainerViews = getNeighborsContainerViews(selectedVideoTag);

        listener.onCellWeightChanged(!mIsSingleViewMaximized);

        if (mIsSingleViewMaximized) {
            Point selectedVideoMargin = (Point) selectedVideoView.getTag(R.id.video_grid_view_offset_key);

            for (View neighborView : neighborsContainerViews) {
                // Animate neighbors to previous width, from a width of 0
                Integer previousWidth = (Integer) neighborView.getTag(R.id.video_grid_view_width_key);
                if (previousWidth == null) {
                    BaseLogger.e("View neighbor previous width is null");
                    continue;
                }

                performAnimation(neighborView, 0, previousWidth, previousWidth, selectedVideoView, selectedVideoMargin);
                // Set to null so that we don't update the selected video again.
                selectedVideoView = null;
            }
        } else {
            // Animate neighbors to 0 width, from their current width
            LayoutParams selectedVideoViewParams = (LayoutParams) selectedVideoView.getLayoutParams();
            Point selectedVideoMargin = new Point(selectedVideoViewParams.topMargin, selectedVideoViewParams.bottomMargin);
            selectedVideoView.setTag(R.id.video_grid_view_offset_key, selectedVideoMargin);

            for (View neighborView : neighborsContainerViews) {
                int currentWidth = neighborView.getWidth();
                neighborView.setTag(R.id.video_grid_view_width_key, currentWidth);
                performAnimation(neighborView, currentWidth, 0, currentWidth, selectedVideoView, selectedVideoMargin);
                // Set to null so that we don't update the selected video again.
                selectedVideoView = null;
            }
        }

        mIsSingleViewMaximized = !mIsSingleViewMaximized;
    }

    private void performAnimation(final View viewToChange,
                                  int startWidth,
                                  int endWidth,
                                  final float defaultValue,
                                  final View selectedVideoView,
                                  final Point selectedVideoTopBottomMargins) {
        ValueAnimator va = ValueAnimator.ofInt(startWidth, endWidth);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                // Dividing by the full width gives weight 1 at full size and 0 when collapsed, so
                // only the ratio matters, e.g. value 250 with a 500 px width gives weight 0.5.
                float weight = value / defaultValue;

                LayoutParams testVideoViewParams = (LayoutParams) viewToChange.getLayoutParams();
                testVideoViewParams.weight = weight;
                viewToChange.setLayoutParams(testVideoViewParams);

                if (selectedVideoView == null || selectedVideoTopBottomMargins == null) {
                    return;
                }

                // Margins scale with the same weight, e.g. a stored 40 px bottom margin becomes 20
                // px at weight 0.5 and 0 when fully maximized.
                int newVerticalMargin = (int) (selectedVideoTopBottomMargins.x * weight);
                int newBottomMargin = (int) (selectedVideoTopBottomMargins.y * weight);
                ((LayoutParams) selectedVideoView.getLayoutParams()).setMargins(0, newVerticalMargin, 0, newBottomMargin);
            }
        });
        va.setDuration(VIDEO_GRID_ANIMATION_DURATION);
        va.start();
    }

    /**
     * Neighbors are the other cell in the same row plus the whole other row. Unknown tags give an
     * empty list and tags with no view are dropped, e.g. cell 2 in a three-cell grid has no cell 3
     * and gets only row 0.
     */
    private List<View> getNeighborsContainerViews(int selectedVideoTag) {
        int[] neighborsTags = new int[0];
        List<View> neighbors = new ArrayList<>(2);

        switch (selectedVideoTag) {
            case VIDEO_VIEW_GRID_CELL_0:
                neighborsTags = new int[]{VIDEO_VIEW_GRID_CELL_1, VIDEO_VIEW_GRID_ROW_1};
                break;
            case VIDEO_VIEW_GRID_CELL_1:
                neighborsTags = new int[]{VIDEO_VIEW_GRID_CELL_0, VIDEO_VIEW_GRID_ROW_1};
                break;
            case VIDEO_VIEW_GRID_CELL_2:
                neighborsTags = new int[]{VIDEO_VIEW_GRID_CELL_3, VIDEO_VIEW_GRID_ROW_0};
                break;
            case VIDEO_VIEW_GRID_CELL_3:
                neighborsTags = new int[]{VIDEO_VIEW_GRID_CELL_2, VIDEO_VIEW_GRID_ROW_0};
                break;
        }

        for (int tag : neighborsTags) {
            View child = findViewWithTag(tag);
            if (child != null) {
                neighbors.add(child);
            }
        }

        return neighbors;
    }

    /**
     * Shifting right by one halves each side with truncation, e.g. 1080 by 720 gives 540 by 360,
     * one cell of a two-by-two grid.
     */
    public Point getGridCellSize() {
        mCellSize.set(getWidth() >> 1, getHeight() >> 1);
        return mCellSize;
    }

    public Point getGridSize() {
        mGridSize.set(getWidth(), getHeight());
        return mGridSize;
    }
}
