/*
 * Builds a setup wizard whose pages all share one WizardContext store. The source page saves the
 * chosen RssSource under RSS_SELECTED. The category page reads that source, collects the checked
 * categories and saves the source's built URL under RSS_OPML_URL. A settings page and a finish
 * page follow. Pages change the wizard's button state by sending ButtonState objects through
 * host.navigate, which forwards them to the wizard. The constructor must load and store the
 * sources before it creates the pages, because SourcePage reads them while it is being built.
 */
package com.teldarex.wizard.rss;

import com.teldarex.wizard.Finishable;
import com.teldarex.wizard.NavigationEvent;
import com.teldarex.wizard.WizardHost;
import com.teldarex.wizard.rss.sources.RssSourceProvider;
import com.teldarex.wizard.base.ButtonState;
import com.teldarex.wizard.base.Page;
import com.teldarex.wizard.base.Wizard;
import com.teldarex.core.Messages;
import com.teldarex.core.swing.WindowManager;
import com.teldarex.core.swing.DialogUtils;
import com.teldarex.feed2.FeedService;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

import org.apache.log4j.Logger;

public class RssWizard extends Wizard {

	private static final long serialVersionUID = 2042221026250718158L;
	private final Logger log = Logger.getLogger(RssWizard.class);

	/**
	 * Key-value store handed to every page, so values one page saves are visible to later pages. A
	 * put with an existing key replaces the old value, and a get for an absent key returns null.
	 */
	private class WizardContext implements WizardHost {

		private Map values;
		private final Messages context;

		public WizardContext(Messages context) {
			values = new HashMap();
			this.context = context;
		}

		public void put(Object name, Object value) {
			values.put(name, value);
		}

		public void navigate(NavigationEvent event) {
			// Forwards to the enclosing wizard, so a page can change navigation without holding a
			// reference to the wizard.
			RssWizard.this.navigate(event);
		}

		public Object get(Object name) {
			return values.get(name);
		}

		public void remove(Object name) {
			values.remove(name);
		}

		public Messages getContext() {
			return this.context;
		}

	}

	private class SourcePage extends Page {

		/**
		 * setOpaque(true) is required because a JLabel is transparent by default, and without it
		 * the selection background colours would not be painted.
		 */
		private class SourceRenderer extends JLabel implements ListCellRenderer {
			private RssSource[] sources;

			public SourceRenderer(RssSource[] sources) {
				setOpaque(true);
				this.sources = sources;
			}

			public Component getListCellRendererComponent(JList list,
					Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				// The cast holds because the combo is filled only with the RssSource array built
				// in createSourcePanel.
				RssSource s = (RssSource) value;
				setText(s.getDisplayName());

				if (isSelected) {
					setBackground(list.getSelectionBackground());
					setForeground(list.getSelectionForeground());
				} else {
					setBackground(list.getBackground());
					setForeground(list.getForeground());
				}

				return this;
			}
		}

		private static final long serialVersionUID = 1L;

		private JComboBox sourceCombo;

		public SourcePage(WizardHost host) {
			super("rssScrSelect", host);
			setPanel(createSourcePanel());
		}

		private JPanel createSourcePanel() {
			JPanel panel = DialogUtils.createPanel(new BorderLayout());

			String text = this.name + ".selectSource.label";
			panel.add(DialogUtils.createLabel(RssWizard.this.context.getString(text)),
					BorderLayout.WEST);

			// Reads the list the RssWizard constructor stored under RSS_SOURCES before it created
			// this page. If the list were absent, sources.size() would throw.
			List sources = (List) host.get(WizardKeys.RSS_SOURCES);
			RssSource[] items = (RssSource[]) sources
					.toArray(new RssSource[sources.size()]);

			sourceCombo = new JComboBox(items);
			SourceRenderer renderer = new SourceRenderer(items);
			sourceCombo.setRenderer(renderer);

			panel.add(sourceCombo, BorderLayout.EAST);

			return panel;
		}

		@Override
		public boolean onSave() {
			// Stores the combo's current choice, which is null when the source list is empty.
			host.put(WizardKeys.RSS_SELECTED, sourceCombo.getSelectedItem());
			return super.onSave();
		}

		@Override
		public boolean onEnter() {
			// Clears any earlier choice on entry, so later pages cannot see a source that was
			// never saved on this visit.
			host.remove(WizardKeys.RSS_SELECTED);
			return super.onEnter();
		}

	}

	private class FinishPage extends Page implements Finishable {

		public FinishPage(WizardHost host) {
			super("rssFinish", host);

			setPanel(createTextPanel());
			addButtonPanel(createCloseButtonPanel());
		}

		private JPanel createCloseButtonPanel() {
			JPanel p = DialogUtils.createPanel(new BorderLayout());
			final String label = RssWizard.this.context.getString("rssFinish.close.label");
			JButton close = new JButton(new AbstractAction(label) {

				public void actionPerformed(ActionEvent e) {
					// Of the six flags, only the last one is set, and it is sent straight to the
					// wizard.
					ButtonState state = new ButtonState(false, false, false,
							false, false, true);
					RssWizard.this.navigate(state);
				}

			});

			JPanel spacer = DialogUtils.createPanel();
			// The 30 by 50 spacer in the NORTH slot pushes the close button below the text.
			spacer.setPreferredSize(new Dimension(30, 50));
			p.add(spacer, BorderLayout.NORTH);
			p.add(close, BorderLayout.EAST);

			return p;
		}

		private JPanel createTextPanel() {
			JPanel p = DialogUtils.createPanel(new BorderLayout());
			JLabel label = DialogUtils.createLabel(RssWizard.this.context
					.getString("rssFinish.textToDisplay"));
			p.add(label, BorderLayout.CENTER);

			return p;
		}

		@Override
		public boolean onEnter() {

			// On entry, only the fifth flag is set.
			ButtonState state = new ButtonState(false, false, false, false,
					true, false);
			host.navigate(state);

			return super.onEnter();
		}

	}

	/**
	 * Shows one checkbox per category of the source saved under RSS_SELECTED, and builds the
	 * source's URL from the checked categories.
	 */
	private class CategoryPage extends Page {

		private class CategoryCheckBox extends JCheckBox {
			private Category category;
			private static final long serialVersionUID = 1L;

			public CategoryCheckBox(Category category, boolean checked) {
				super(category.getLabel(), checked);
				this.category = category;
			}

			public Category getCategory() {
				return category;
			}

		}

		/**
		 * Keeps selectedCategories in step with the checkboxes. The second flag is true only while
		 * at least one box is checked: checking two boxes and unchecking one leaves a size of 1
		 * and the flag true, and unchecking the last leaves it false.
		 */
		private class CategoryItemListener implements ItemListener {

			public void itemStateChanged(ItemEvent e) {
				Category category = ((CategoryCheckBox) e.getItem())
						.getCategory();

				// remove(Object) drops the first equal element. Each checkbox fires SELECTED and
				// DESELECTED alternately, so the adds and removes stay paired.
				if (e.getStateChange() == ItemEvent.DESELECTED)
					selectedCategories.remove(category);
				else
					selectedCategories.add(category);

				ButtonState state;

				if (!selectedCategories.isEmpty()) {
					state = new ButtonState(true, true, false, true, false,
							false);
				} else {
					state = new ButtonState(true, false, false, true, false,
							false);
				}

				host.navigate(state);
			}

		}

		private static final long serialVersionUID = 1L;

		private List<Category> selectedCategories;
		private RssSource selectedSource;

		public CategoryPage(WizardHost host) {
			super("rssCatSelect", host);
			initCategories();
		}

		private void initCategories() {
			// A new list on each entry means choices from an earlier visit do not carry over,
			// which matches the checkboxes being rebuilt unchecked.
			selectedCategories = new ArrayList<Category>();
		}

		private JPanel createCategoryPanel() {

			JPanel panel = DialogUtils.createPanel();

			fillCategoryPanel(panel);

			return panel;
		}

		private void fillCategoryPanel(JPanel panel) {
			// Requires SourcePage to have saved a source under RSS_SELECTED.
			List categories = ((RssSource) host.get(WizardKeys.RSS_SELECTED))
					.getCategories();
			if (null != categories) {
				// One row per category in a single column. A zero-row GridLayout is allowed and
				// lays out any number of children.
				panel.setLayout(new GridLayout(categories.size(), 1));
				Iterator i = categories.iterator();
				while (i.hasNext()) {

					Category category = (Category) i.next();

					JCheckBox checkbox = new CategoryCheckBox(category, false);
					checkbox.addItemListener(new CategoryItemListener());
					panel.add(checkbox);

				}
			} else {
				// With no category list, the page sets errorMessage and sends a state whose second
				// flag is true.
				errorMessage = RssWizard.this.context.getString("noCategories.err");
				ButtonState state = new ButtonState(true, true, false, true,
						false, false);
				host.navigate(state);
			}
		}

		@Override
		public boolean onEnter() {
			// The steps run in order: reset the selection, read the source, drop the stale URL,
			// send a state with the second flag false because nothing is checked yet, then rebuild
			// the panel.
			initCategories();
			selectedSource = (RssSource) host.get(WizardKeys.RSS_SELECTED);

			host.remove(WizardKeys.RSS_OPML_URL);

			ButtonState state = new ButtonState(true, false, false, true, false,
					false);
			host.navigate(state);
			updateButtons();

			// The panel is rebuilt on every entry so that it reflects whichever source is
			// currently selected.
			setPanel(createCategoryPanel());

			return true;

		}

		@Override
		public JComponent getContent() {

			return super.getContent();
		}

		@Override
		public boolean onSave() {
			// Passes the page's own list rather than a copy. Because onEnter later replaces the
			// field with a new list, a later visit does not change what the source holds.
			selectedSource.setSelectedCategories(selectedCategories);

			URL url;
			try {
				// The built URL can come back null, and the catch also yields null. In both cases
				// null is stored under RSS_OPML_URL.
				url = selectedSource.buildUrl(selectedCategories);
			} catch (MalformedURLException e) {
				RssWizard.this.log
						.error("Should not happend ! Source defined in resource for "
								+ selectedSource + " is invalid !");
				url = null;
			}

			host.put(WizardKeys.RSS_OPML_URL, url);

			return super.onSave();

		}

		@Override
		public boolean onBack() {
			ButtonState state = new ButtonState(true, true, false, true, false,
					false);
			host.navigate(state);
			return true;
		}

	}

	private List<RssSource> sources;
	private RssSourceProvider sourceProvider;

	public RssWizard(Messages context, FeedService feedService,
			WindowManager dialogOwner) {
		// Loading the sources first is required, because WizardContext must hold RSS_SOURCES
		// before SourcePage is constructed.
		super(context, 3);

		loadSources();

		WizardContext wizContext = new WizardContext(context);
		wizContext.put(WizardKeys.RSS_SOURCES, sources);

		addPage(new SourcePage(wizContext));
		addPage(new CategoryPage(wizContext));
		addPage(new SettingsPage(wizContext, feedService, dialogOwner));
		setLastPage(new FinishPage(wizContext));

	}

	private void loadSources() {
		sourceProvider = new RssSourceProvider(context);
		sources = sourceProvider.getSources();

	}

}
