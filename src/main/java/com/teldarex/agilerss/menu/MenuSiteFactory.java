/*
 * Builds a MenuSite from a frame, a toolbar component and the boot context.
 */
package com.teldarex.agilerss.menu;

import com.teldarex.BootContext;

import javax.swing.JComponent;
import javax.swing.JFrame;

public interface MenuSiteFactory {

	public MenuSite createMenuSite(
			JFrame menuFrame,
			JComponent toolbar, BootContext ctx);

}
