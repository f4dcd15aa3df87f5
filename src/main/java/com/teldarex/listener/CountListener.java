/*
 * Receiver for three integer values pushed in through setters: total, count and size.
 */
package com.teldarex.listener;

public interface CountListener {
    void setTotal(int count);
    void setCount(int count);
    void setSize(int size);
}
