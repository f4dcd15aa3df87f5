/*
 * Runs an integrity check against the application settings during initialization and calls
 * context.finish() only when the check reports valid. An IOException from the check is rethrown as
 * an AppException that carries its message and cause.
 */
package com.teldarex.agilerss;

import com.teldarex.AppException;
import com.teldarex.InitContext;
import com.teldarex.InitAction;
import com.teldarex.agilerss.ui.SettingsStore;
import com.teldarex.integrity.check.IntegrityChecker;

import java.io.IOException;

public class IntegrityGate implements InitAction {

	public void execute(InitContext context) {
		SettingsStore settings = context.getSettings();
		try {
			IntegrityChecker integrityChecker = new IntegrityChecker(
					settings);
			integrityChecker.start();
			if (integrityChecker.isValid()) {
				context.finish();
			}
		} catch (IOException e) {
			AppException appException = new AppException(e.getMessage());
			appException.initCause(e);
			throw appException;
		}

	}

	public void cleanup() {
		// no cleanup needed

	}

}
