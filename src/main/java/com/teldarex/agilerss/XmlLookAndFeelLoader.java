package com.teldarex.agilerss;

import java.io.IOException;
import java.io.InputStream;

import javax.swing.UIManager;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Loads look and feel names and corresponding class names from a valid xml file. 
 * The xml file must follow the dtd bellow:
 * 
 * <pre>
 * &lt;!DOCTYPE lnfDefinitions [
 *  &lt;!ELEMENT lnfDefinitions (lookAndFeel+)&gt;
 *  &lt;!ELEMENT lookAndFeel (#PCDATA)&gt;
 *	&lt;!ATTLIST lookAndFeel
 *		name CDATA #IMPLIED
 *		className CDATA #IMPLIED
 *	&gt;   
 * ]&gt;
 * </pre>
 * 
 * <p>
 * <ul>
 * <li> <code>lnfDefinitions</code> <i>the root element containing &lt;lookAndFeel&gt; elements</i>
 * <li> <code>lookAndFeel</code> <i>the element containing the look to be used and corresponding class name that
 *  models it</i>
 * <li> <code>name</code> <i>the CDATA  string identifying the lnf; applications can use this name to
 *  reference the lnf when performing switch operations</i>
 * <li> <code>className</code> <i>the CDATA string containing the class name matching the quoted look</i>
 * </ul>
 * <p>
 * The following exception might be thrown during the loading
 * <ul>
 * <li> {@link IOException} <i>any I/O error encountered by the underlying I/O resources</i>
 * <li> {@link XmlLookAndFeelLoader.XmlParseException} <i>a specialized exception indicating a parsing error</i>
 * </ul>
 * <p> 
 * <b>Example</b>: Following is a xml description of two looks ready to be used by swing applications:
 * <pre>
 *  &lt;?xml version="1.0"?&gt;
 * 	&lt;!DOCTYPE lnfDefinitions [
 *   	&lt;!ELEMENT lnfDefinitions (lookAndFeel+)&gt;
 *    	&lt;!ELEMENT lookAndFeel (#PCDATA)&gt;
 *		&lt;!ATTLIST lookAndFeel
 *			name CDATA #IMPLIED
 *			className CDATA #IMPLIED
 *		&gt;  
 *  ]&gt;
 *  
 *  &lt;lnfDefinitions&gt;
 *     &lt;lookAndFeel 
 *        name=&quot;AlloyLookAndFeel&quot; 
 *        className=&quot;com.incors.plaf.alloy.AlloyLookAndFeel&quot;/&gt;
 *     &lt;lookAndFeel 
 *        name=&quot;Aluminum&quot;
 *        className=&quot;net.sourceforge.napkinlaf.NapkinLookAndFeelAluminium&quot;/&gt;
 *  &lt;/lnfDefinitions&gt;
 * </pre>
 * 
 * @see UIManager
 * 
 */
public class XmlLookAndFeelLoader {
	// log4j logger
	public static final Logger logger = Logger.getLogger(XmlLookAndFeelLoader.class);

	/**
	 * Loads look and feel information from the specified input stream
	 * 
	 * @param in
	 *            xml stream holding look and feel information
	 * @throws IOException
	 *             any I/O error encountered by the underlying I/O resources
	 * @throws XmlParseException
	 *             a specialized exception indicating a parsing error
	 */
	public XmlLookAndFeelLoader(InputStream in) throws IOException, XmlParseException {
		// Constructing this class is the whole operation: every valid entry is installed into
		// UIManager's global look and feel list.
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

		try {
			// external entities and external DTDs are not resolved
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder builder = dbf.newDocumentBuilder();
			Document lnfDocument = builder.parse(in);
			Element lnfDefinitions = lnfDocument.getDocumentElement();

			// Only direct children of the root are examined. The root's own name is not checked,
			// and nested lookAndFeel elements are ignored.
			NodeList children = lnfDefinitions.getChildNodes();
			for (int i = 0; i < children.getLength(); i++) {
				Node child = children.item(i);
				// Text and comment nodes between elements are skipped by this name test.
				if (child.getNodeName().equals("lookAndFeel")) { //$NON-NLS-1$
					String name = null;
					String className = null;
					NamedNodeMap nodeMap = child.getAttributes();
					logger.debug("Processing lnf node ...");
					Node nameNode = nodeMap.getNamedItem("name"); //$NON-NLS-1$
					if (null != nameNode) {
						name = nameNode.getNodeValue();
					} else {
						logger.warn("Name must have been set !");
					}
					Node classNameNode = nodeMap.getNamedItem("className"); //$NON-NLS-1$
					if (null != classNameNode) {
						className = classNameNode.getNodeValue();
					} else {
						logger.warn("ClassName must have been set !");
					}
					// An entry missing either attribute is skipped after the warning, without
					// failing the load.
					if (null == name || null == className) {
						continue;
					}
					if (logger.isDebugEnabled()) {
						logger.debug("Adding LnF " + name + " using class name " + className); //$NON-NLS-1$ //$NON-NLS-2$
					}
					// Each call appends an entry. Names are not deduplicated, so loading the same
					// stream twice installs every look twice.
					UIManager.installLookAndFeel(name, className);
				}
			}

		} catch (ParserConfigurationException e) {
			throw new XmlParseException("Could determine a valid XML parser!", e);
		} catch (SAXException e) {
			throw new XmlParseException("Could parse specified XML stream!", e);
		}
	}

	/**
	 * Reports xml parsing error situation. 
	 * 
	 */
	public static class XmlParseException extends Exception {

		/**
		 * The exception that caused the parsing failure
		 */
		private final Exception cause;

		/**
		 * Default constructor.
		 * 
		 * @param message Specified message
		 * @param cause Thrown attached exception
		 */
		public XmlParseException(String message, Exception cause) {
			super(message, cause);
			// The stored field is the same object passed to super, so getException() and
			// getCause() return the same value.
			this.cause = cause;
		}

		/**
		 * Simple getter for cause
		 * 
		 * @return {@link #cause}
		 */
		public Exception getException() {
			return cause;
		}
	}

}
