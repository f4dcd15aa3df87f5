/*
 * Stores the three values a CountListener receives and exposes them through getters. Each starts
 * at -1, so a getter returning -1 means that setter was never called or was passed -1.
 */
package com.teldarex.listener.impl;

import com.teldarex.listener.CountListener;

public class CountHolder implements CountListener {
    private int total = -1;
    private int count = -1;
    private int size = -1;
    @Override
    public void setTotal(int count) {
        this.total = count;
    }

    @Override
    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public void setSize(int size) {
        this.size = size;
    }

    public int getCount() {
        return count;
    }

    public int getTotal() {
        return total;
    }
    public int getSize() { return size; }
}
