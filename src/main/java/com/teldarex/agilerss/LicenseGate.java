/*
 * Validates the application licence from the stored settings during initialization and registers
 * that licence together with a FeatureGate built from it. An invalid licence raises an
 * AppException asking for a valid one. A LicenseException from the checker becomes an AppException
 * that reports a corrupted application.
 */
package com.teldarex.agilerss;

import com.teldarex.agilerss.licensing.LicenseException;
import com.teldarex.agilerss.licensing.validation.LicenseChecker;
import com.teldarex.agilerss.feature.license.FeatureGate;
import com.teldarex.agilerss.ui.SettingsStore;
import com.teldarex.licensing.xml.LicenseDocument.Root.License;
import com.teldarex.AppException;
import com.teldarex.InitContext;
import com.teldarex.InitAction;

public class LicenseGate implements InitAction {
	private LicenseChecker licenseChecker;

	public void execute(InitContext context) {
		SettingsStore store = context.getSettings();
		licenseChecker = new LicenseChecker(store);

		try {
			if (licenseChecker.isValid() == false) {
				throw new AppException(
						"No license provided!\n"
								+ "Contact your supplier to get a valid licence!");
			}
			License license = licenseChecker.getLicense();
			context.register(license, new FeatureGate(license));
		} catch (LicenseException e) {
			throw new AppException(
					"Found Corrupted Application!\n"
							+ "Please contact your supplier !", e);
		}

	}

	public void cleanup() {
		// no cleanup needed

	}

}
