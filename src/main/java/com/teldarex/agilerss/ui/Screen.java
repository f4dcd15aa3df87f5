/*
 * Contract for a settings screen bound to a view and a host, which loads, applies, saves and
 * resets values and takes ProcessLauncher listeners.
 */
package com.teldarex.agilerss.ui;

public interface Screen {
    void setView(ModuleView moduleView);
    void apply();
    void showDefaults();
    void readKeys();
    boolean load();
    void addListener(ProcessLauncher processLauncher);
    void resetToDefaults();
    void save();
    void setHost(ContentHost contentHost);

}
