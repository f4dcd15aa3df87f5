/*
 * Contract for a ticker display: content can be set, appended, counted, cleared and refreshed, and
 * scrolling can be started and stopped.
 */
package com.teldarex.agilerss.ticker;

import com.teldarex.agilerss.ticker.model.Content;

import java.util.List;

public interface TickerView {

	public boolean isEnabled();

	public Content getContent();

	public Content getCurrent();

	public void setContent(Content c);

	public void addContent(Content c);

	public int getCount();

	public void clear();

	public void start();

	public void stop();

	public void refresh();

	public List getItems();

}
