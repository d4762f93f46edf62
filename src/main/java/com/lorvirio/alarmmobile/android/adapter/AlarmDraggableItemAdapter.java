/*
 * Base RecyclerView adapter for drag-to-reorder lists built on the advrecyclerview draggable API:
 * rows come from a DataProvider built from the given list and optional hidden indices, and
 * subclasses only supply view holders through createViewHolder. The drag library asks
 * onCheckCanStartDrag whether a touch hit the drag handle, then calls onItemDragStarted,
 * onMoveItem for each step and onItemDragFinished. The start and finish hooks rebind every row, so
 * onBindViewHolder and setBackground redraw handle visibility and drag backgrounds.
 * mShowDragHandle is shared state read only at bind time.
 */
package com.lorvirio.alarmmobile.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.alarmmobile.android.businessobject.AbstractDataProvider;
import com.lorvirio.alarmmobile.android.businessobject.DataProvider;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.util.ViewUtils;
import com.lorvirio.alarmmobile.android.view.holder.AlarmBaseDraggableItemViewHolder;
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;

import java.util.ArrayList;
import java.util.List;

public abstract class AlarmDraggableItemAdapter<T extends AlarmBaseDraggableItemViewHolder, V>
        extends RecyclerView.Adapter<T> implements DraggableItemAdapter<T>
{
    /**
     * Read in onBindViewHolder; setShowHideDragHandle does not rebind rows, so a new value shows
     * once rows are next bound.
     */
    protected boolean mShowDragHandle;

    /**
     * Holds the row order; replaced wholesale by setAdapterItems and reordered in place by
     * onMoveItem.
     */
    protected DataProvider<V> mProvider;

    /**
     * Listens for item selection.
     */
    private ItemCallback mSelectedItemListener;

    public AlarmDraggableItemAdapter(List<V> dataList)
    {
        this(dataList, null);
    }

    public AlarmDraggableItemAdapter(List<V> dataList, ItemCallback listener)
    {
        this(dataList, null, listener);
    }

    /**
     * Both shorter constructors funnel here, passing null for hidden indices and, for the
     * list-only form, for the listener.
     */
    public AlarmDraggableItemAdapter(List<V> dataList, List<Integer> hiddenIndices,
                                     ItemCallback listener)
    {
        mProvider = new DataProvider<>(dataList, hiddenIndices);
        mSelectedItemListener = listener;

        // Item ids are stable and come from getItemId().
        setHasStableIds(true);
    }

    public ArrayList<V> getAdapterItems()
    {
        return mProvider.getDataItems();
    }

    public void setAdapterItems(List<V> dataList)
    {
        setAdapterItems(dataList, null);
    }

    /**
     * Builds a fresh provider, so any order produced by earlier drags is dropped; no notify call
     * is made here, so the RecyclerView sees the new data only after a separate notify or rebind.
     */
    public void setAdapterItems(List<V> dataList, List<Integer> hiddenIndices)
    {
        mProvider = new DataProvider<>(dataList, hiddenIndices);
    }

    @Override
    public T onCreateViewHolder(ViewGroup parent, int viewType){ return createViewHolder(parent, viewType, LayoutInflater.from(parent.getContext())); }

    @Override
    public void onBindViewHolder(T holder, int position) {
        // Get the item.
        mProvider.getItem(position);

        // Set the drag view visibility.
        holder.mDragHandle.setVisibility(mShowDragHandle ? View.VISIBLE : View.GONE);
        holder.mDragHandle.setClickable(true);

        // Set the drag background.
        setBackground(holder);
    }

    private void setBackground(T holder){

        // Set background resource (target view ID: container) from the drag state bit flags.
        final int dragState = holder.getDragStateFlags();
        // Backgrounds change only when this top bit is set; otherwise the container keeps whatever
        // background it already has, including one from a previous bind of this recycled holder.
        // Flag 2 is tested before flag 1, so a row with both bits gets the active-dragging
        // drawable.
        if ((dragState & 0x80000000) != 0) {
            int bgResId;
            if ((dragState & 2) != 0) {
                bgResId = R.drawable.bg_item_dragging_active_state;
                // Clear the foreground's drawable state.
                if (holder.mContainer.getForeground() != null) {
                    // An empty state array puts the foreground drawable back to its default look,
                    // dropping any pressed or similar state it was showing.
                    holder.mContainer.getForeground().setState(new int[] {});
                }
            } else if ((dragState & 1) != 0) {
                bgResId = R.drawable.bg_item_dragging_state;
            } else {
                bgResId = R.drawable.bg_item_normal_state;
            }

            holder.mContainer.setBackgroundResource(bgResId);
        }

    }

    @Override
    public long getItemId(int position) {
        // Stable ids come from the data item's own id, so ids must be unique per item for
        // RecyclerView to track moved rows.
        return mProvider.getItem(position).getId();
    }

    @Override
    public int getItemCount(){ return mProvider.getCount(); }

    @Override
    public boolean onCheckCanStartDrag(T holder, int position, int x, int y) {
        // A drag starts only when the touch point (x, y) falls inside the drag handle view;
        // touches elsewhere on the row do not start one.
        return ViewUtils.hitTest(holder.mDragHandle, x, y);
    }

    @Override
    public void onMoveItem(int fromPosition, int toPosition) {
        // Equal positions are skipped so no move or notify is issued; e.g. dropping an item back
        // on position 3 leaves the provider untouched.
        if (fromPosition == toPosition) {
            return;
        }

        // The provider is reordered before notifyItemMoved so that, when RecyclerView rebinds,
        // getItem and getItemId already reflect the new order.
        mProvider.moveItem(fromPosition, toPosition);

        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public ItemDraggableRange onGetItemDraggableRange(T holder, int position){
        // Null sets no range limit, so any row can be dragged anywhere in the list.
        return null;
    }

    /**
     * Every position accepts a drop, as the unlimited draggable range above allows.
     */
    @Override
    public boolean onCheckCanDrop(int draggingPosition, int dropPosition) {
        return true;
    }

    /**
     * Rebinds the rows so setBackground draws the drag state the drag just entered.
     */
    @Override
    public void onItemDragStarted(int position) {
        notifyDataSetChanged();
    }

    @Override
    public void onItemDragFinished(int fromPosition, int toPosition, boolean result) {
        // Rebinding all rows lets setBackground redraw each row from its current drag flags,
        // whatever the value of result.
        notifyDataSetChanged();
    }

    /**
     * Called from onCreateViewHolder with an inflater built from the parent's context.
     */
    public abstract T createViewHolder(ViewGroup parent, int viewType, LayoutInflater
            inflater);
    public interface ItemCallback<I extends AbstractDataProvider.Data> {
    }

    /**
     * Only stores the flag; visible rows pick it up on their next bind.
     */
    public void setShowHideDragHandle(boolean state){
        mShowDragHandle = state;
    }
}
