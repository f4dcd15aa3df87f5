package com.teldarex.agilerss.ui;

public interface Screen {
    void setView(ModuleView moduleView);
    void refresh();
    void start();
    void stop();
    boolean isActive();
    void addListener(ProcessLauncher processLauncher);
    void destroy();
    void init();
    void setHost(ContentHost contentHost);

}
