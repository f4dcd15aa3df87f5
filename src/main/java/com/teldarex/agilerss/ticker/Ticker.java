package com.teldarex.agilerss.ticker;

import com.teldarex.agilerss.ticker.model.Content;
import com.teldarex.core.swing.DialogUtils;
import com.teldarex.core.swing.MainFrame;
import com.teldarex.feed2.Article;
import com.teldarex.viewer.FeedViewer;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JWindow;
import javax.swing.Timer;

/**
 * The news ticker: a strip along the top or bottom of the screen that
 * scrolls the headlines of its items from right to left with a Swing timer,
 * in the colours, font, speed and position of its settings. A click on a
 * headline shows its article in the main window.
 * <p>
 * Of the settings, a "show numbers" of 1 numbers the headlines and the speed
 * is in pixels a second.
 */
public class Ticker implements TickerView, ContentListener {
	/**
	 * This padding after each headline counts in every item's width, so it also moves the hit
	 * testing and the point where the row wraps.
	 */
	private static final String GAP = "     ";

	private final MainFrame frame;
	private final List<Content> items = new ArrayList<Content>();
	private final Strip strip = new Strip();
	private final JWindow window;
	private final Timer timer;
	private TickerSettings settings = new TickerSettings(0, 0);
	private Content current;
	private int offset;
	private boolean running;

	public Ticker(MainFrame frame) {
		this.frame = frame;
		window = new JWindow(frame);
		window.getContentPane().add(strip);
		timer = new Timer(50, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Each tick moves the row one pixel left. Once its right end passes the left edge,
				// the row starts again at the right edge.
				offset = offset + strip.getRowWidth() < 0 ? strip.getWidth() : offset - 1;
				strip.repaint();
			}
		});
	}

	/** Takes the settings, and lays the strip out in them */
	public void applySettings(TickerSettings tickerSettings) {
		settings = tickerSettings.copy();
		strip.setBackground(settings.getBackgroundColor());
		strip.setForeground(settings.getForegroundColor());
		strip.setFont(settings.getFont());
		// The timer moves one pixel per tick, so the delay is milliseconds per pixel: a speed of
		// 20 gives 50 ms and 3 gives 333 ms. Speeds below 1 count as 1.
		timer.setDelay(1000 / Math.max(1, settings.getScrollSpeed()));
		// Trimming runs here as well, so lowering the most items kept drops the oldest items at
		// once.
		trim();
		Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
		// The strip is the font's line height plus 6 pixels: a 16-pixel line gives a 22-pixel
		// strip.
		int height = strip.getFontMetrics(strip.getFont()).getHeight() + 6;
		// Any position other than "top" puts the strip along the bottom of the maximum window
		// bounds, which leave out areas such as task bars.
		window.setBounds(screen.x, "top".equals(settings.getPosition()) ? screen.y : screen.y + screen.height
				- height, screen.width, height);
		refresh();
	}

	public TickerSettings getSettings() {
		return settings;
	}

	/** The strip that shows the headlines */
	public JComponent getComponent() {
		return strip;
	}

	/** Shows the ticker if hidden, hides it if shown */
	public void toggle() {
		if (isEnabled()) {
			stop();
		} else {
			start();
		}
	}

	/** Whether the ticker was started: it shows and scrolls */
	public boolean isEnabled() {
		return running;
	}

	public void start() {
		running = true;
		window.setVisible(true);
		timer.start();
	}

	public void stop() {
		running = false;
		timer.stop();
		window.setVisible(false);
	}

	public void refresh() {
		strip.revalidate();
		strip.repaint();
	}

	public void addItem(Article article, Icon icon, String headline, String link, String description) {
		final Content content = new Content(article, icon, headline);
		// The add is handed to runOnEdt so the list changes on the event thread, where painting
		// and the Swing timer read it.
		DialogUtils.runOnEdt(new Runnable() {
			public void run() {
				addContent(content);
			}
		});
	}

	/**
	 * Adds the item at the end, and drops the first ones past the most kept;
	 * the first item shows at once
	 */
	public void addContent(Content c) {
		// The first item into an empty strip starts at the left edge instead of scrolling in from
		// the right.
		if (items.isEmpty()) {
			offset = 0;
		}
		items.add(c);
		trim();
		refresh();
	}

	public void setContent(Content c) {
		items.clear();
		addContent(c);
	}

	/** The first item */
	public Content getContent() {
		return items.isEmpty() ? null : items.get(0);
	}

	/** The item under the mouse */
	public Content getCurrent() {
		return current;
	}

	public int getCount() {
		return items.size();
	}

	public void clear() {
		items.clear();
		refresh();
	}

	public List<Content> getItems() {
		return new ArrayList<Content>(items);
	}

	private void trim() {
		// A most-kept value of 0 or less keeps every item. Otherwise the oldest items go first.
		while (settings.getMaxItems() > 0 && items.size() > settings.getMaxItems()) {
			items.remove(0);
		}
	}

	/** Shows the article: its feed chosen in the tree and the article in the reader */
	private void showArticle(Article article) {
		frame.getFeedTree().select(article.getFeed());
		FeedViewer reader = frame.getReader();
		// The article may not be in the reader's list, and then only its feed is chosen.
		int row = null == reader ? -1 : reader.getArticles().indexOf(article);
		if (row >= 0) {
			reader.select(row);
		}
	}

	/** Paints the row of the headlines at the offset */
	private class Strip extends JComponent {
		private static final long serialVersionUID = 1L;

		Strip() {
			setOpaque(true);
			MouseAdapter mouse = new MouseAdapter() {
				@Override
				public void mouseMoved(MouseEvent e) {
					current = itemAt(e.getX());
					repaint();
				}

				@Override
				public void mouseClicked(MouseEvent e) {
					Content clicked = itemAt(e.getX());
					if (null != clicked) {
						showArticle(clicked.getArticle());
					}
				}

				@Override
				public void mouseEntered(MouseEvent e) {
					// This only stops the timer. mouseExited starts it again while the ticker is
					// running.
					if (settings.isStopOnMouseOver()) {
						timer.stop();
					}
				}

				@Override
				public void mouseExited(MouseEvent e) {
					current = null;
					// Checking running keeps a stopped ticker from scrolling again when the mouse
					// leaves.
					if (running) {
						timer.start();
					}
				}
			};
			addMouseListener(mouse);
			addMouseMotionListener(mouse);
		}

		@Override
		protected void paintComponent(Graphics g) {
			g.setColor(getBackground());
			g.fillRect(0, 0, getWidth(), getHeight());
			FontMetrics metrics = g.getFontMetrics();
			int x = offset;
			for (int i = 0; i < items.size(); i++) {
				Content item = items.get(i);
				if (null != item.getIcon()) {
					item.getIcon().paintIcon(this, g, x, (getHeight() - item.getIcon().getIconHeight()) / 2);
				}
				// The highlight compares by identity, so only the exact item under the mouse is
				// coloured.
				g.setColor(item == current ? settings.getHighlightColor() : getForeground());
				// The baseline centres ascent minus descent in the height: height 22, ascent 14
				// and descent 4 give 16.
				g.drawString(text(i), x + iconWidth(item), (getHeight() + metrics.getAscent() - metrics.getDescent()) / 2);
				x += width(i, metrics);
			}
		}

		int getRowWidth() {
			int width = 0;
			for (int i = 0; i < items.size(); i++) {
				width += width(i, getFontMetrics(getFont()));
			}
			return width;
		}

		private Content itemAt(int at) {
			int x = offset;
			// A point left of the row's start hits nothing. Widths are added item by item until
			// one spans the point.
			for (int i = 0; i < items.size() && at >= offset; i++) {
				x += width(i, getFontMetrics(getFont()));
				if (at < x) {
					return items.get(i);
				}
			}
			return null;
		}

		private int width(int i, FontMetrics metrics) {
			return iconWidth(items.get(i)) + metrics.stringWidth(text(i) + GAP);
		}

		private int iconWidth(Content item) {
			// The 4 pixels separate the icon from its headline.
			return null == item.getIcon() ? 0 : item.getIcon().getIconWidth() + 4;
		}

		private String text(int i) {
			// Numbers are 1-based list positions, so they shift when older items are trimmed.
			return (1 == settings.getShowNumbers() ? (i + 1) + ". " : "") + items.get(i).getHeadline();
		}
	}
}
