package com.lorvirio.alarmmobile.android.businessobject;

import java.util.ArrayList;
import java.util.List;

/**
 * Data provider wrapping each item together with an id.
 *
 * @param <T> item class of this contains
 */
public class DataProvider<T> extends AbstractDataProvider<T> {

    private ArrayList<DataWrapper<T>> dataList;

    /**
     * When ids are given, the list must be at least as long as items, or get throws.
     */
    public DataProvider(List<T> items, List<Integer> ids){
        ArrayList<DataWrapper<T>> dataList = new ArrayList<DataWrapper<T>>();

        // Without ids, the item's position is used as its id
        for (int i = 0; i < items.size(); i++) {
            // Example: with ids null, the items a, b, c get ids 0, 1, 2.
            dataList.add(new DataWrapper<T>(items.get(i), ids != null ? ids.get(i) : i));
        }

        this.dataList = dataList;
    }


    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Data getItem(int index) {
        return dataList.get(index);
    }

    public T getDataItem(int index) {
        return dataList.get(index).getDataItem();
    }

    @Override
    public void moveItem(int fromPosition, int toPosition) {
        // Removing and adding back at the same index would do nothing, so this returns early.
        if (fromPosition == toPosition) {
            return;
        }

        // Because the item is removed first, toPosition is taken against the shortened list; the
        // id moves with the item.
        final DataWrapper<T> item = dataList.remove(fromPosition);

        dataList.add(toPosition, item);

    }

    /**
     * Get the array of the items
     * @return ArrayList of items
     */
    public ArrayList<T> getDataItems() {
        // Builds a fresh list in the current order, so changing it leaves the provider as it is.
        ArrayList<T> items = new ArrayList<>();

        for (DataProvider<T>.DataWrapper<T> wrapper : dataList) {
            items.add(wrapper.getDataItem());
        }

        return items;
    }

    public class DataWrapper <T> extends AbstractDataProvider.Data<T> {
        private long id;
        private T item;

        public DataWrapper(T item, long id) {
            this.item = item;
            this.id = id;
        }

        @Override
        public long getId() {
            return id;
        }

        public T getDataItem() {
            return item;
        }
    }
}
