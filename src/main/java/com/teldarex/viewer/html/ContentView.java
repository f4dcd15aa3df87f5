package com.teldarex.viewer.html;

import com.teldarex.core.DialogHandler;

import javax.swing.JComponent;

public interface ContentView {
   void setContent(String content);

   JComponent getComponent(final DialogHandler target);
}
