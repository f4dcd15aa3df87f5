package com.teldarex.core.swing;

import com.teldarex.AppUtils;
import com.teldarex.BootContext;
import com.teldarex.agilerss.menu.MenuSite;
import com.teldarex.agilerss.menu.MenuSiteFactory;
import com.teldarex.agilerss.menu.bar.DefaultMenuSite;
import com.teldarex.agilerss.menu.bar.ResourceMenuDataProvider;
import com.teldarex.core.ActionConfigurer;
import com.teldarex.core.DialogHandler;
import com.teldarex.core.Messages;
import com.teldarex.core.ResourceLookup;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;

/**
 * The program's main window: the menu bar, the toolbar and the reader; the
 * owner of the program's dialogs, which shows its messages and questions.
 */
public class MainFrame extends JFrame implements MenuSiteFactory, DialogHandler, PanelContext {

	private static final long serialVersionUID = 1L;

	private final transient Messages menu;
	private final JToolBar toolbar = new JToolBar();
	private final transient MenuSite menuSite;
	private final transient Map<String, Set<String>> dialogNames = new HashMap<String, Set<String>>();

	public MainFrame(final BootContext context) {
		super(AppUtils.getName() + " " + AppUtils.getVersion());
		this.menu = context.getMessages("menu");
		getContentPane().add(toolbar, BorderLayout.NORTH);
		menuSite = createMenuSite(this, toolbar, context);
		menuSite.addMenuItem2(this, new String[] { "file" }, createAction("action.exit", new AbstractAction() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				context.exit();
			}
		}));
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				context.exit();
			}
		});
		setSize(900, 650);
		setLocationRelativeTo(null);
	}

	/**
	 * Builds the menu bar of the frame, its menus labelled by the
	 * <tt>menu</tt> bundle.
	 */
	public MenuSite createMenuSite(JFrame menuFrame, JComponent toolbar, BootContext ctx) {
		DefaultMenuSite site = new DefaultMenuSite(menuFrame);
		site.setMenuDataProvider(new ResourceMenuDataProvider(new ResourceLookup() {
			public String getString(String key) {
				return menu.getStringOrDefault(key, null);
			}

			public int getInt(String key) {
				String mnemonic = menu.getStringOrDefault(key, "");
				return mnemonic.length() > 0 ? Character.toUpperCase(mnemonic.charAt(0)) : -1;
			}
		}));
		return site;
	}

	/** Labels the action from the <tt>menu</tt> bundle's entries of its key */
	public Action createAction(String key, Action action) {
		ActionConfigurer.configure(action, menu, key);
		return action;
	}

	public MenuSite getMenuSite() {
		return menuSite;
	}

	public JToolBar getToolbar() {
		return toolbar;
	}

	public void showError(String title, String message) {
		JOptionPane.showMessageDialog(this, message, title, JOptionPane.ERROR_MESSAGE);
	}

	public void showInfo(String title, String message) {
		JOptionPane.showMessageDialog(this, message, title, JOptionPane.INFORMATION_MESSAGE);
	}

	public boolean confirm(String title, String message) {
		return JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(this, message, title,
				JOptionPane.YES_NO_OPTION);
	}

	public synchronized void put(String key, String value) {
		Set<String> names = dialogNames.get(key);
		if (null == names) {
			names = new HashSet<String>();
			dialogNames.put(key, names);
		}
		names.add(value);
	}

	public synchronized boolean check(String key, String value) {
		Set<String> names = dialogNames.get(key);
		return null != names && names.contains(value);
	}

	public synchronized void remove(String key, String value) {
		Set<String> names = dialogNames.get(key);
		if (null != names) {
			names.remove(value);
		}
	}
}
