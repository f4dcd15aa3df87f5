/*
 * Prints one Swing or AWT component as a single page. printComponent or printWithDialog registers
 * the printer as the job's Printable and shows the print dialog. The print system then calls print
 * for each page index until it is told that no such page exists.
 */
package com.teldarex.core;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.RepaintManager;

/** Prints a Component to a printer */
public class ComponentPrinter implements Printable {

	public static void printComponent(Component c) {
		new ComponentPrinter(c).printWithDialog();
	}

	private Component component;

	public ComponentPrinter(Component component) {
		this.component = component;
	}

	public void printWithDialog() {
		PrinterJob job = PrinterJob.getPrinterJob();
		job.setPrintable(this);
		boolean ok = job.printDialog();
		if (ok) {
			try {
				job.print();
			} catch (PrinterException ex) {
				/* The job did not successfully complete */
				System.out.println("Error printing: " + ex);
			}
		}
	}

	/**
	 * Only page index 0 exists. The origin is moved to the imageable corner so the component's
	 * (0,0) lands inside the printable margins rather than on the paper edge.
	 */
	public int print(Graphics g, PageFormat pf, int pageIndex) {
		if (pageIndex > 0) {
			return NO_SUCH_PAGE;
		} else {

			Graphics2D g2d = (Graphics2D) g;
			g2d.translate(pf.getImageableX(), pf.getImageableY());
			disableDoubleBuffering(component);
			component.paint(g2d);
			enableDoubleBuffering(component);
			return PAGE_EXISTS;
		}
	}

	public static void disableDoubleBuffering(Component c) {
		RepaintManager.currentManager(c).setDoubleBufferingEnabled(false);
	}

	/** Re-enables double buffering globally. **/
	public static void enableDoubleBuffering(Component c) {
		RepaintManager.currentManager(c).setDoubleBufferingEnabled(true);
	}

}
