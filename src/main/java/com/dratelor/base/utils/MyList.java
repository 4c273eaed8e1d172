package com.dratelor.base.utils;

import android.util.SparseArray;

import java.util.ArrayList;

/**
 * A list whose items are found by a key (a channel number) or by their position.
 */
public class MyList<T> {

    private final SparseArray<T> mItems = new SparseArray<>();

    public void put(int key, T item) {
        mItems.put(key, item);
    }

    public T get(int key) {
        return mItems.get(key);
    }

    public T getWithIndex(int index) {
        return mItems.valueAt(index);
    }

    public int size() {
        return mItems.size();
    }

    public ArrayList<T> toList() {
        ArrayList<T> list = new ArrayList<>();
        for (int i = 0; i < mItems.size(); i++) {
            list.add(mItems.valueAt(i));
        }
        return list;
    }
}
