package com.teldarex.agilerss.ticker;

import com.teldarex.core.FontProps;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

public class TickerSettings {

	private int posX, posY;

	private String fontFamily = "Monospace";
	private int foregroundColor = 0xFF000000;
	private int backgroundColor = 0xFFF0EFEF;
	private int highlightColor = 0xFFF0EFEF;
	private int offset = 0;
	private int scrollSpeed = 20;
	private String title;
	private boolean scrolling;
	private boolean bold;
	private FontProps fontSource;
	private boolean visible = false;
	private Dimension size;
	private String fontName;
	private String label;
	private String position;
	private boolean showTicker;

	public TickerSettings copy() {
		TickerSettings other = new TickerSettings(this.posX, this.posY);
		other.setSize(this.size);
		other.setFontName(this.fontName);
		other.setLabel(this.label);
		other.setPosition(this.position);
		other.setShowTicker(this.showTicker);
		other.setColors(this.backgroundColor, this.foregroundColor, this.highlightColor);
		other.setScrolling(this.scrolling);
		other.setTitle(this.title);
		other.setBold(this.bold);
		other.setScrollSpeed(this.scrollSpeed);
		other.setVisible(this.visible);
		return other;
	}

	public TickerSettings(int x, int y) {
		this.posX = x;
		this.posY = y;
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

	public Font getFont() {
		return fontSource.toFont();
	}

	public int getPosX() {
		return posX;
	}

	public int getPosY() {
		return posY;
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

	public void setScrolling(boolean t) {
		this.scrolling = t;
	}

	public boolean isScrolling() {
		return scrolling;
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

		return this.posX == tickerSettings.posX && 
				this.posY == tickerSettings.posY && 
				this.fontFamily == tickerSettings.fontFamily && 
				this.foregroundColor == tickerSettings.foregroundColor && 
				this.backgroundColor == tickerSettings.backgroundColor && 
				this.offset == tickerSettings.offset && 
				this.scrollSpeed == tickerSettings.scrollSpeed && 
				(this.title == null ? tickerSettings.title == null : this.title.equals(tickerSettings.title)) && 
				this.scrolling == tickerSettings.scrolling;
	}

	@Override
	public int hashCode() {
		int hash = 17;
		hash = hash + 31 * this.posX;
		hash = hash + 31 * this.posY;
		hash = hash + 31 * (fontFamily == null ? 0 : fontFamily.hashCode());
		hash = hash + 31 * this.foregroundColor;
		hash = hash + 31 * this.backgroundColor;
		hash = hash + 31 * this.offset;
		hash = hash + 31 * this.scrollSpeed;
		hash = hash + 31 * (this.title == null ? 0 : title.hashCode());
		hash = hash + 31 * (this.scrolling ? 0 : 1);

		return hash;
	}

	public boolean isBold() {
		return bold;
	}

	public void setBold(boolean t) {
		this.bold = t;
	}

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

	public void setVisible(boolean selected) {
		this.visible = selected;
	}

	public boolean isVisible() {
		return visible;
	}

	public String toString() {
		return "[" + super.toString() + " - dims:" + size + "]";
	}

	public void setLabel(String label) {
		this.label = label;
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
