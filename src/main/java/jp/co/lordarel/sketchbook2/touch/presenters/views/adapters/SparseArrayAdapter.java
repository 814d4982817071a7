/*
 * Adapts a SparseArray to BaseAdapter: a position is an index in the array's ascending key order,
 * and the item ID is the key at that position.
 */
package jp.co.lordarel.sketchbook2.touch.presenters.views.adapters;

import android.util.SparseArray;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class SparseArrayAdapter<E> extends BaseAdapter {
    protected SparseArray<E> datas;

    public SparseArrayAdapter(SparseArray<E> objects) {
        super();
        setData(objects);
    }

    public void setData(SparseArray<E> objects) {
        datas = objects;
        if (null == datas) {
            // A null array becomes an empty one, so getCount returns 0 rather than failing.
            datas = new SparseArray<>();
        }
    }

    /**
     * Keys are the list positions 0 to size-1.
     */
    public void setData(List<E> objects) {
        datas = new SparseArray<>();
        for (int index = 0; index < objects.size(); index++) {
            datas.put(index, objects.get(index));
        }
    }

    public int findKeyByValue(E value) {
        return datas.keyAt(indexOfValue(value));
    }

    public int indexOfValue(E value) {
        // SparseArray.indexOfValue compares with ==, so only the same instance is found; null
        // gives -1.
        return null != value ? datas.indexOfValue(value) : -1;
    }

    public int indexOfKey(int key) {
        return datas.indexOfKey(key);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public E getItem(int position) {
        return datas.valueAt(position);
    }

    @Override
    public long getItemId(int position) {
        return datas.keyAt(position);
    }
}
