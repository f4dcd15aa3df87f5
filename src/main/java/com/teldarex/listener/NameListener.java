/*
 * Single-setter callback that receives a description string.
 */
package com.teldarex.listener;

public interface NameListener  {
    void setDescription(String description);
}
