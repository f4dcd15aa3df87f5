package com.teldarex.viewer.widgets;

/**
 * An interface for loading views.
 * 
 */
public interface LoadingView {
	/**
	 * The argument order is message, then flag, which is the reverse of LoadingPanel.showLoading.
	 */
	void showLoading( String message, boolean showProgress );
	void reset();
}
