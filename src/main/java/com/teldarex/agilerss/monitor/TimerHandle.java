/*
 * Handle to a running timer, stopped when the measured work ends.
 */
package com.teldarex.agilerss.monitor;

public interface TimerHandle {

    /**
     * Stops timer
     */
    void stop();
}
