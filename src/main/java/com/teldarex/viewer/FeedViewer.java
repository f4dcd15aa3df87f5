/*
 * Shows the articles of one feed, virtual feed or folder in a table, narrowed by the filter panel,
 * with an HTML preview below. show stores the item, and reload gathers its articles through a
 * PageInfo visitor into all, moving the read listener from the old articles to the new ones.
 * applyFilter then builds the table rows from all, selects again the articles that are still
 * shown, and calls fireSelection. fireSelection tells the selection listeners and the preview what
 * is focused. Feed service events and article property changes always run this work on the Swing
 * event thread, and stop detaches the listeners.
 */
package com.teldarex.viewer;

import com.teldarex.BootContext;
import com.teldarex.core.DateUtils;
import com.teldarex.feed2.Article;
import com.teldarex.feed2.ConfigurableFeed;
import com.teldarex.feed2.Feed;
import com.teldarex.feed2.FeedCollectionListener;
import com.teldarex.feed2.Item;
import com.teldarex.listener.impl.ListHolder;
import com.teldarex.listener.impl.PageInfo;
import com.teldarex.viewer.actions.ActionsBundle;
import com.teldarex.viewer.commands.ViewerAction;
import com.teldarex.viewer.html.HtmlViewer;
import com.teldarex.viewer.widgets.FilterPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * The articles of the selected feed or folder, filtered by the filter panel
 * above them, with the preview of the selected article below.
 */
public class FeedViewer extends JPanel implements ActionHost, SelectionSource, FilterHandler {

	private static final long serialVersionUID = 1L;
	private final transient HtmlViewer viewer;
	private final transient BootContext context;
	/**
	 * Copy-on-write, so a listener added during one of the notification loops does not break that
	 * loop.
	 */
	private final transient List<SelectionListener> listeners = new CopyOnWriteArrayList<SelectionListener>();
	private final ArticleModel model = new ArticleModel();
	private final JTable table;
	private transient Item item;
	/**
	 * Every article of the shown item, before filtering; model.rows holds the filtered subset in
	 * the table, and the read listener is attached to each article in here.
	 */
	private transient List<Article> all = new ArrayList<Article>();
	private String filterText = "";
	private FilterMode filterMode = FilterMode.SHOW_ALL;
	private boolean searchHeadlines = true;
	/**
	 * Any property change of a listed article repaints the table on the event thread, so the bold
	 * and plain fonts follow the read state. When the changed article is selected, the whole
	 * selection is sent again.
	 */
	private final transient PropertyChangeListener readListener = new PropertyChangeListener() {
		public void propertyChange(final PropertyChangeEvent evt) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					table.repaint();
					List<Article> selected = getSelectedArticles();
					if (selected.contains(evt.getSource())) {
						for (SelectionListener listener : listeners) {
							listener.itemsChanged(selected, selected.size());
						}
					}
				}
			});
		}
	};
	/**
	 * Every add or removal, in any feed, reloads the whole list: the feed passed in is not
	 * compared with the shown item.
	 */
	private final transient FeedCollectionListener feedListener = new FeedCollectionListener() {
		public void onItemsAdded(Feed feed, Collection<Article> added) {
			reload();
		}

		public void onItemsRemoved(Feed feed, Collection<Article> removed) {
			reload();
		}
	};

	public FeedViewer(HtmlViewer viewer, ActionsBundle actions, BootContext context) {
		super(new BorderLayout());
		this.viewer = viewer;
		this.context = context;
		// The table is created before the FilterPanel, which receives this viewer as its handler.
		table = new JTable(model);
		add(new FilterPanel(context.getMessages("feedViewer"), this, true), BorderLayout.NORTH);
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		table.setDefaultRenderer(Object.class, new ArticleRenderer());
		table.setPreferredScrollableViewportSize(new Dimension(450, 160));
		// Listeners skip the events sent while the selection is still adjusting, such as during a
		// mouse drag, and act only on the final selection.
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				if (!e.getValueIsAdjusting()) {
					fireSelection();
				}
			}
		});
		JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(table), viewer.getComponent());
		// The table gets 40% of any extra height and the preview gets 60%.
		split.setResizeWeight(0.4);
		add(split, BorderLayout.CENTER);
		actions.attach(this);
		actions.listenTo(this);
		// This listener is removed only in stop, so a viewer that is discarded without stop stays
		// registered with the feed service.
		context.getFeedService().addFeedCollectionListener(feedListener);
	}

	/** Lists the articles of the feed, virtual feed or folder and shows it in the preview */
	public void show(Item shown) {
		item = shown;
		// reload runs even when the same item is shown again, so calling this also refreshes the
		// list.
		reload();
	}

	/** The feed or folder shown */
	public Item getItem() {
		return item;
	}

	/** The articles the filter lets through, in the list's order */
	public List<Article> getArticles() {
		return new ArrayList<Article>(model.rows);
	}

	/** Selects the articles at the rows */
	public void select(int... rows) {
		// Each index must be a row of the filtered list, or JTable throws
		// IllegalArgumentException. Each row that is added fires a selection event. An empty call
		// just clears the selection.
		table.clearSelection();
		for (int row : rows) {
			table.addRowSelectionInterval(row, row);
		}
	}

	private void reload() {
		// Feed service callbacks can arrive here off the event thread, so the method posts itself
		// to that thread and returns.
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					reload();
				}
			});
			return;
		}
		// The read listener comes off the old articles before all is replaced, so they no longer
		// repaint or resend for this table.
		for (Article article : all) {
			article.removeListener(readListener);
		}
		PageInfo page = new PageInfo();
		if (null != item) {
			item.visit(page);
		}
		all = page.getItems();
		for (Article article : all) {
			article.addListener(readListener);
		}
		applyFilter();
	}

	private void applyFilter() {
		List<Article> shown = new ArrayList<Article>();
		Date now = new Date();
		for (Article article : all) {
			ListHolder holder = new ListHolder();
			article.writeFields(holder);
			article.writeTo(holder);
			// An article with no date never passes either of the two today modes.
			boolean today = null != holder.getDate() && DateUtils.isSameDay(now, holder.getDate());
			boolean unread = !article.isRead();
			boolean kept = FilterMode.SHOW_ALL == filterMode || (FilterMode.FILTER_UNREAD == filterMode && unread)
					|| (FilterMode.FILTER_TODAY == filterMode && today)
					|| (FilterMode.FILTER_TODAY_UNREAD == filterMode && today && unread);
			String text = searchHeadlines ? holder.getHeadline() : holder.getDescription();
			// The text is matched case-insensitively as a substring, and an empty filter text
			// matches everything. For example, filter "Java" keeps the headline "javascript news".
			// A null headline or description counts as empty. filterText must not be null.
			if (kept && (null == text ? "" : text).toLowerCase().contains(filterText.toLowerCase())) {
				shown.add(article);
			}
		}
		// The selection is read before rows is replaced, because getSelectedArticles indexes
		// model.rows by table row. fireTableDataChanged then clears the table's selection.
		List<Article> selected = getSelectedArticles();
		model.rows = shown;
		model.fireTableDataChanged();
		for (Article article : selected) {
			// The selection is restored by article, not by row: a selected article that moves from
			// row 5 to row 2 is selected again at row 2, and one that was filtered out is dropped.
			int row = shown.indexOf(article);
			if (row >= 0) {
				table.addRowSelectionInterval(row, row);
			}
		}
		fireSelection();
	}

	/** The selected articles, in the list's order */
	private List<Article> getSelectedArticles() {
		List<Article> selected = new ArrayList<Article>();
		for (int row : table.getSelectedRows()) {
			// The view row is used directly as the model index, which holds only while no row
			// sorter is installed.
			selected.add(model.rows.get(row));
		}
		return selected;
	}

	/** Tells the listeners of the selection; the preview shows the focused article, or else the item */
	private void fireSelection() {
		List<Article> selected = getSelectedArticles();
		// The focused article is the lead row if that row is in range and selected, otherwise the
		// first selected article, otherwise none. For example, after ctrl-clicking rows 1 and 3
		// and then ctrl-clicking row 3 again, the lead is 3 but unselected, so row 1 is focused.
		int lead = table.getSelectionModel().getLeadSelectionIndex();
		Article focused = lead >= 0 && lead < model.rows.size() && table.isRowSelected(lead) ? model.rows.get(lead)
				: selected.isEmpty() ? null : selected.get(0);
		for (SelectionListener listener : listeners) {
			// With nothing focused, listeners hear only contentChanged, never itemsChanged with an
			// empty list.
			if (null == focused) {
				listener.contentChanged();
			} else {
				listener.itemsChanged(selected, selected.size());
				listener.itemChanged(focused);
			}
		}
		if (null != focused) {
			viewer.showArticle(focused);
		} else if (item instanceof ConfigurableFeed) {
			viewer.showItem((ConfigurableFeed) item);
		} else {
			viewer.reset();
		}
	}

	public void setFilterText(String text) {
		filterText = text;
		// Each filter setter refilters at once and keeps whatever selection survives the new
		// filter.
		applyFilter();
	}

	public void setFilterMode(FilterMode mode) {
		filterMode = mode;
		applyFilter();
	}

	public void setSearchHeadlines(boolean headlines) {
		searchHeadlines = headlines;
		applyFilter();
	}

	public void addSelectionListener(SelectionListener listener) {
		listeners.add(listener);
	}

	public void installPopupMenu(JPopupMenu menu) {
		table.setComponentPopupMenu(menu);
	}

	public void bindKeyStroke(KeyStroke key, ViewerAction action) {
		// The action's command value is the shared key of the input map and the action map, so two
		// actions with the same command replace each other. The binding works while the table or a
		// component inside it has focus.
		String name = String.valueOf(action.getValue(ViewerAction.ACTION_COMMAND_KEY));
		table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(key, name);
		table.getActionMap().put(name, action);
	}

	/** Stops following the feeds */
	public void stop() {
		for (SelectionListener listener : listeners) {
			// Listeners are told first that the content changed, so they drop their selection. The
			// rows themselves stay in the table.
			listener.contentChanged();
		}
		context.getFeedService().removeFeedCollectionListener(feedListener);
		for (Article article : all) {
			article.removeListener(readListener);
		}
	}

	/** The columns: headline, feed, date */
	private class ArticleModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;
		/**
		 * Replaced as a whole by applyFilter and never changed in place.
		 */
		private transient List<Article> rows = new ArrayList<Article>();

		public int getRowCount() {
			return rows.size();
		}

		public int getColumnCount() {
			return 3;
		}

		@Override
		public String getColumnName(int column) {
			// Column names come from the keys column.0, column.1 and column.2 of the feedViewer
			// bundle.
			return context.getMessages("feedViewer").getString("column." + column);
		}

		public Object getValueAt(int row, int column) {
			// A fresh holder is filled for each cell with the fields only, not the content. Column
			// 1 gives the feed name and the default case gives column 2's date, each empty when
			// missing.
			ListHolder holder = new ListHolder();
			rows.get(row).writeFields(holder);
			switch (column) {
			case 0:
				return holder.getHeadline();
			case 1:
				return null == holder.getFeed() ? "" : holder.getFeed().getName();
			default:
				return null == holder.getDate() ? "" : DateUtils.formatTimestamp(holder.getDate());
			}
		}
	}

	/** Shows the unread articles in bold */
	private class ArticleRenderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = 1L;

		@Override
		public Component getTableCellRendererComponent(JTable t, Object value, boolean selected, boolean focus,
				int row, int column) {
			Component cell = super.getTableCellRendererComponent(t, value, selected, focus, row, column);
			// The font weight is chosen again for each painted cell: bold if unread, plain if
			// read.
			cell.setFont(cell.getFont().deriveFont(model.rows.get(row).isRead() ? Font.PLAIN : Font.BOLD));
			return cell;
		}
	}
}
