/*
 * Starts a JAMon timer under a label and returns it wrapped as a TimerHandle, so callers can stop
 * it without JAMon types. Timing begins when startMonitor is called, and stop ends that one timer.
 */
package com.teldarex.agilerss.monitor;

import com.jamonapi.Monitor;
import com.jamonapi.MonitorFactory;

/**
 * Thin abstraction over JAMon performance monitoring framework.
 */
public class PerformanceMonitor {

   
    public static TimerHandle startMonitor(String label) {
        return new RunningMonitor(MonitorFactory.start(label));
    }
    
    private static class RunningMonitor implements TimerHandle {
        private final Monitor monitor;
        public RunningMonitor(Monitor monitor) {
            this.monitor = monitor;
        }
        
        public void stop() {
            monitor.stop();
        }
    }
}
