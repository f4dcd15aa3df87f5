package com.teldarex;

import com.teldarex.agilerss.feature.license.FeatureGate;
import com.teldarex.licensing.xml.LicenseDocument.LicenseType;
import com.teldarex.licensing.xml.LicenseDocument.Root.License;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;

/**
 * What the tests share: the features of a freeware licence as the licence
 * gate would register them, and finding the window's menu items.
 */
public class TestSupport {

	public static FeatureGate freeware() {
		return new FeatureGate(new License("Test", LicenseType.FreewareLicence, ""));
	}

	/** The menu item under the menu bar's path of texts */
	public static AbstractButton menuItem(JMenuBar bar, String... path) {
		Container current = bar;
		for (String text : path) {
			Component[] children = current instanceof JMenu ? ((JMenu) current).getMenuComponents()
					: current.getComponents();
			Container next = null;
			for (Component child : children) {
				if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
					next = (Container) child;
				}
			}
			if (null == next) {
				throw new AssertionError("No menu item " + text);
			}
			current = next;
		}
		return (AbstractButton) current;
	}

	/** Runs the task on the event thread and waits for it */
	public static void onEdt(Runnable task) throws Exception {
		EventQueue.invokeAndWait(task);
	}
}
