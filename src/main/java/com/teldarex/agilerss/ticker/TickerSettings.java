/*
 * Holds the ticker's display options: item limits, colours as ARGB ints, font, scroll speed,
 * title, size, screen position and flags. Each colour getter builds a new Color from the stored
 * int. setFontName also builds the FontProps that getFont uses, so setFontName must be called
 * before getFont. copy builds a new instance through the setters, and equals and hashCode use only
 * some of the fields.
 */
package com.teldarex.agilerss.ticker;

import com.teldarex.core.FontProps;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

public class TickerSettings {

	private int maxItems, showNumbers;

	private String fontFamily = "Monospace";
	/**
	 * new Color(int) ignores the top (alpha) byte, so every colour the getters return is opaque.
	 */
	private int foregroundColor = 0xFF000000;
	private int backgroundColor = 0xFFF0EFEF;
	private int highlightColor = 0xFFF0EFEF;
	private int offset = 0;
	private int scrollSpeed = 20;
	private String title;
	private boolean loadUnread;
	private boolean bold;
	private FontProps fontSource;
	private boolean stopOnMouseOver = false;
	private Dimension size;
	private String fontName;
	private String listFont;
	private String position;
	private boolean showTicker;

	/**
	 * fontSource is rebuilt from fontName by setFontName, not shared. size is passed as the same
	 * Dimension reference, so both copies share one object. fontFamily and offset have no setters
	 * and keep their defaults.
	 */
	public TickerSettings copy() {
		TickerSettings other = new TickerSettings(this.maxItems, this.showNumbers);
		other.setSize(this.size);
		other.setFontName(this.fontName);
		other.setListFont(this.listFont);
		other.setPosition(this.position);
		other.setShowTicker(this.showTicker);
		// Argument order is background, foreground, highlight, the order setColors expects.
		other.setColors(this.backgroundColor, this.foregroundColor, this.highlightColor);
		other.setLoadUnread(this.loadUnread);
		other.setTitle(this.title);
		other.setBold(this.bold);
		other.setScrollSpeed(this.scrollSpeed);
		other.setStopOnMouseOver(this.stopOnMouseOver);
		return other;
	}

	/**
	 * Everything else starts at its declared default. size, the font names, title and position
	 * stay null until they are set.
	 */
	public TickerSettings(int maxItems, int showNumbers) {
		this.maxItems = maxItems;
		this.showNumbers = showNumbers;
	}

	public void setColors(int background, int foreground, int highlight) {
		this.backgroundColor = background;
		this.foregroundColor = foreground;
		this.highlightColor = highlight;
	}

	public Color getBackgroundColor() {
		return new Color(backgroundColor);
	}

	public Color getForegroundColor() {
		return new Color(foregroundColor);
	}

	/**
	 * fontSource starts null, so this throws NullPointerException until setFontName has been
	 * called.
	 */
	public Font getFont() {
		return fontSource.toFont();
	}

	public int getMaxItems() {
		return maxItems;
	}

	public int getShowNumbers() {
		return showNumbers;
	}

	public void setScrollSpeed(int t) {
		this.scrollSpeed = t;
	}

	public int getScrollSpeed() {
		return scrollSpeed;
	}

	public void setTitle(String t) {
		this.title = t;
	}

	public String getTitle() {
		return title;
	}

	public void setLoadUnread(boolean t) {
		this.loadUnread = t;
	}

	public boolean isLoadUnread() {
		return loadUnread;
	}

	public Color getHighlightColor() {
		return new Color(highlightColor);
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof TickerSettings)) {
			return false;
		}
		TickerSettings tickerSettings = (TickerSettings) other;

		// fontFamily is compared by reference, and with no setter it only holds its initial
		// literal. size, fonts, position, bold, highlight, stopOnMouseOver and showTicker take no
		// part, so settings that differ only there count as equal.
		return this.maxItems == tickerSettings.maxItems && 
				this.showNumbers == tickerSettings.showNumbers && 
				this.fontFamily == tickerSettings.fontFamily && 
				this.foregroundColor == tickerSettings.foregroundColor && 
				this.backgroundColor == tickerSettings.backgroundColor && 
				this.offset == tickerSettings.offset && 
				this.scrollSpeed == tickerSettings.scrollSpeed && 
				(this.title == null ? tickerSettings.title == null : this.title.equals(tickerSettings.title)) && 
				this.loadUnread == tickerSettings.loadUnread;
	}

	@Override
	public int hashCode() {
		// Adds 31 times each field that equals compares onto 17, so equal settings give equal
		// hashes. int overflow wraps. loadUnread adds 31 when false and 0 when true.
		int hash = 17;
		hash = hash + 31 * this.maxItems;
		hash = hash + 31 * this.showNumbers;
		hash = hash + 31 * (fontFamily == null ? 0 : fontFamily.hashCode());
		hash = hash + 31 * this.foregroundColor;
		hash = hash + 31 * this.backgroundColor;
		hash = hash + 31 * this.offset;
		hash = hash + 31 * this.scrollSpeed;
		hash = hash + 31 * (this.title == null ? 0 : title.hashCode());
		hash = hash + 31 * (this.loadUnread ? 0 : 1);

		return hash;
	}

	public boolean isBold() {
		return bold;
	}

	public void setBold(boolean t) {
		this.bold = t;
	}

	/**
	 * A later call replaces both the name and the FontProps.
	 */
	public void setFontName(String f) {
		this.fontName = f;
		this.fontSource = new FontProps(f);
	}

	public void setSize(Dimension d) {
		this.size = d;
	}

	public Dimension getSize() {
		return size;
	}

	public void setStopOnMouseOver(boolean stopOnMouseOver) {
		this.stopOnMouseOver = stopOnMouseOver;
	}

	public boolean isStopOnMouseOver() {
		return stopOnMouseOver;
	}

	public String toString() {
		// Shows Object's identity string and appends only the size.
		return "[" + super.toString() + " - dims:" + size + "]";
	}

	public void setListFont(String listFont) {
		this.listFont = listFont;
	}

	/** Where the ticker shows: "top" or "bottom" of the screen */
	public void setPosition(String position) {
		this.position = position;
	}

	public String getPosition() {
		return position;
	}

	/** Whether the ticker shows at the start */
	public void setShowTicker(boolean showTicker) {
		this.showTicker = showTicker;
	}

	public boolean isShowTicker() {
		return showTicker;
	}

}
