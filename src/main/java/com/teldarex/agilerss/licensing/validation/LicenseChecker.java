package com.teldarex.agilerss.licensing.validation;

import com.teldarex.agilerss.licensing.LicenseException;
import com.teldarex.agilerss.ui.SettingsStore;
import com.teldarex.licensing.xml.LicenseDocument;
import com.teldarex.licensing.xml.LicenseDocument.Root.License;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import org.apache.log4j.Logger;

/**
 * Checks the licence document that the setting <tt>licenseFile</tt> names. A
 * licence is valid only if its signature verifies against the vendor's
 * public key, which the installation holds as <tt>/licensing/vendor.key</tt>
 * (X.509, DER).
 */
public class LicenseChecker {
	/** The setting that names the licence document */
	public static final String LICENSE_FILE = "licenseFile";
	private static final String VENDOR_KEY = "/licensing/vendor.key";
	private static final Logger logger = Logger.getLogger(LicenseChecker.class);

	private final SettingsStore settings;
	/**
	 * Each isValid call that reaches the parse sets this. It is null before any such call, and an
	 * early false return leaves the previous value.
	 */
	private License license;

	public LicenseChecker(SettingsStore settings) {
		this.settings = settings;
	}

	/**
	 * @return whether a licence document is there and verifies
	 * @throws LicenseException
	 *             if the document is damaged
	 */
	public boolean isValid() throws LicenseException {
		String path = settings.getSetting(LICENSE_FILE, null);
		// A missing setting or a missing file means no licence, not an error.
		if (null == path || !new File(path).isFile()) {
			logger.info("No licence document found");
			return false;
		}
		try {
			InputStream in = new FileInputStream(path);
			// The nested try closes the stream whether or not parsing throws. A failing close is
			// reported as a damaged document too.
			try {
				license = LicenseDocument.parse(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new LicenseException("Damaged licence document " + path, e);
		}
		return verify(license);
	}

	/** The licence read by {@link #isValid()} */
	public License getLicense() {
		return license;
	}

	private boolean verify(License license) throws LicenseException {
		InputStream in = LicenseChecker.class.getResourceAsStream(VENDOR_KEY);
		// A missing key resource gives false rather than an exception, so isValid reports no valid
		// licence.
		if (null == in) {
			logger.warn("The vendor's public key is not installed");
			return false;
		}
		try {
			try {
				PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
						new X509EncodedKeySpec(in.readAllBytes()));
				Signature signature = Signature.getInstance("SHA256withRSA");
				signature.initVerify(key);
				// The signature covers the UTF-8 bytes of the signed text. Any change to the text
				// or its encoding fails the check.
				signature.update(license.getSignedText().getBytes(StandardCharsets.UTF_8));
				return signature.verify(Base64.getDecoder().decode(license.getSignature()));
			} finally {
				in.close();
			}
		} catch (IllegalArgumentException e) {
			throw new LicenseException("Damaged licence signature", e);
		} catch (GeneralSecurityException e) {
			throw new LicenseException("Licence can't be verified", e);
		} catch (IOException e) {
			throw new LicenseException("Vendor key can't be read", e);
		}
	}
}
