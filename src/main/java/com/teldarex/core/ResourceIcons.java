package com.teldarex.core;

import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/** Utility to load Icons packaged as resources for a JAR. */
public class ResourceIcons {

	/**
	 * Return the Icon image for the given resource or null if no resource is
	 * specified.
	 */
	public static Icon loadIcon(String resourceName) {

		ImageIcon imageIcon = null;

		if (null != resourceName) {
			URL imageURL = ResourceIcons.class.getResource(resourceName);
			if (null != imageURL) {
				imageIcon = new ImageIcon(imageURL);
			} else {
				throw new IllegalStateException("Could not load image from file " + resourceName);
			}
		}
 
		return imageIcon;
	}

	/**
	 * Same contract as loadIcon. The resource name also becomes the icon's description.
	 */
	public static Icon loadImageIcon(String resourceName) {

		ImageIcon imageIcon = null;

		if (null != resourceName) {
			URL imageURL = ResourceIcons.class.getResource(resourceName);
			if (null != imageURL) {
				Toolkit toolkit = Toolkit.getDefaultToolkit();
				Image image = toolkit.createImage(imageURL);
				imageIcon = new ImageIcon(image, resourceName);
			} else {
				throw new IllegalStateException("Could not load image from file " + resourceName);
			}
		}

		return imageIcon;
	}

}
