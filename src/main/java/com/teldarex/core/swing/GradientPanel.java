/*
 * Paints the panel's background as a linear gradient from the start color to the end color,
 * filling only the area inside the border insets. The shorter constructors chain into the
 * three-argument one, which rejects null colors. Each setter fires a property change with the old
 * and new value and then repaints, so the change shows at once. paintComponent chooses horizontal
 * painting only when direction equals DIRECTION_HORIZONTAL; any other int paints vertically.
 */
package com.teldarex.core.swing;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * A JPanel that changes the background color to the given start-color to the given end-color.
 */
public class GradientPanel extends JPanel {
	/** The orientation from top-to-bottom. */
	public static final int DIRECTION_VERTICAL = 0;
	/** The orientation from left-to-right. */
	public static final int DIRECTION_HORIZONTAL = 1;

	private Color startColor;
	private Color endColor;
	private int direction;

	public GradientPanel() {
		// The default end color is the look and feel's "control" color; if UIManager has no such
		// entry, it returns null and the constructor below throws.
		this(Color.WHITE, UIManager.getColor("control")); //$NON-NLS-1$
	}

	public GradientPanel(Color startColor, Color endColor) {
		this(startColor, endColor, DIRECTION_VERTICAL);
	}

	public GradientPanel(Color startColor, Color endColor, int direction) {
		super();
		if(null == startColor) {
			throw new IllegalArgumentException("start color cannot be null"); //$NON-NLS-1$
		}
		if(null == endColor) {
			throw new IllegalArgumentException("end color cannot be null"); //$NON-NLS-1$
		}
		this.startColor = startColor;
		this.endColor = endColor;
		this.direction = direction;
	}

	/**
	 * @return the endColor
	 */
	public Color getEndColor() {
		return endColor;
	}
	
	/**
	 * @param endColor the endColor to set
	 */
	@SuppressWarnings("nls")
	public void setEndColor(Color endColor) {
		Color oldValue = this.endColor;
		this.endColor = endColor;
		super.firePropertyChange("endColor", oldValue, this.endColor);
		repaint();
	}

	/**
	 * @return the startColor
	 */
	public Color getStartColor() {
		return startColor;
	}
	
	/**
	 * @param startColor the startColor to set
	 */
	@SuppressWarnings("nls")
	public void setStartColor(Color startColor) {
		Color oldValue = this.startColor;
		this.startColor = startColor;
		super.firePropertyChange("startColor", oldValue, this.startColor);
		repaint();
	}
	
	
	/**
	 * @return the direction
	 */
	public int getDirection() {
		return direction;
	}

	/**
	 * @param direction the direction to set
	 */
	@SuppressWarnings("nls")
	public void setDirection(int direction) {
		int oldValue = this.direction;
		this.direction = direction;
		super.firePropertyChange("direction", oldValue, direction);
		
		// repaint to apply changes
		repaint();
	}

	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);

		// Fill size is the component size minus the insets, e.g. 200 wide with left and right
		// insets of 10 gives width 180 starting at x=10.
		Dimension size = getSize();
		Graphics2D g2d = (Graphics2D) g;
		Insets insets = getInsets();
		int width = size.width - (insets.left + insets.right);
		int height = size.height - (insets.top + insets.bottom);

		if(direction == DIRECTION_HORIZONTAL) {
			paintHorizontal(g2d, insets.left, insets.top, width, height, size.width);
		}
		else {
			paintVertical(g2d, insets.left, insets.top, width, height, size.height);
		}
	}

	private void paintVertical(Graphics2D g2d, int x, int y, int width,
			int height, int maxHeight) {
		// The gradient runs from the top inset to the full component height, not to the bottom
		// inset. With height 100 and insets of 5, it spans y=5..100 while the fill covers y=5..95.
		GradientPaint painter = new GradientPaint(0, y, startColor, 0, maxHeight, endColor);
		g2d.setPaint(painter);
		g2d.fillRect(x, y, width, height);
	}

	private void paintHorizontal(Graphics2D g2d, int x, int y, int width,
			int height, int maxWidth) {
		// Same as vertical: the gradient ends at the full component width, not at the right inset.
		GradientPaint painter = new GradientPaint(x, 0, startColor, maxWidth, 0, endColor);
		g2d.setPaint(painter);
		g2d.fillRect(x, y, width, height);
	}

}
