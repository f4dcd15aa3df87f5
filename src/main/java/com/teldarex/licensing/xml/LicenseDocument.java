package com.teldarex.licensing.xml;

import java.io.IOException;
import java.io.InputStream;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * The licence document the vendor issues:
 * 
 * <pre>
 * &lt;license&gt;
 *   &lt;holder&gt;...&lt;/holder&gt;
 *   &lt;type&gt;FreewareLicence&lt;/type&gt;
 *   &lt;signature&gt;base64 signature of holder and type&lt;/signature&gt;
 * &lt;/license&gt;
 * </pre>
 */
public class LicenseDocument {

	/** The kinds of licence */
	public enum LicenseType {
		/**
		 * The names are the exact texts of the type element and part of the signed text. Renaming
		 * one makes existing documents fail to parse.
		 */
		FreewareLicence, CommercialLicence
	}

	public static class Root {

		/** The licence the document holds */
		public static class License {
			private final String holder;
			private final LicenseType type;
			private final String signature;

			public License(String holder, LicenseType type, String signature) {
				this.holder = holder;
				this.type = type;
				this.signature = signature;
			}

			public String getHolder() {
				return holder;
			}

			public LicenseType getType() {
				return type;
			}

			public String getSignature() {
				return signature;
			}

			/** The text the vendor signed */
			public String getSignedText() {
				// Holder and type name on two lines, both trimmed from the document: "H" and
				// FreewareLicence give "H\nFreewareLicence".
				return holder + "\n" + type;
			}
		}
	}

	/**
	 * Reads a licence document.
	 * 
	 * @throws IOException
	 *             if the document can't be read or is damaged
	 */
	public static Root.License parse(InputStream in) throws IOException {
		try {
			// Non-validating: no DTD or schema is checked.
			Document document = new SAXBuilder(false).build(in);
			Element root = document.getRootElement();
			if (!"license".equals(root.getName())) {
				throw new IOException("Not a licence document: " + root.getName());
			}
			// A missing element gives null; an empty one gives an empty text and passes.
			String holder = root.getChildTextTrim("holder");
			String type = root.getChildTextTrim("type");
			String signature = root.getChildTextTrim("signature");
			if (null == holder || null == type || null == signature) {
				throw new IOException("Incomplete licence document");
			}
			// valueOf is case-sensitive; an unknown type ends in the catch below.
			return new Root.License(holder, LicenseType.valueOf(type), signature);
		} catch (JDOMException e) {
			throw new IOException("Damaged licence document", e);
		} catch (IllegalArgumentException e) {
			throw new IOException("Unknown licence type", e);
		}
	}
}
