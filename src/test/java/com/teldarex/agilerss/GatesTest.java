/*
 * Checks the start-up gates against a settings store kept in a fresh temporary folder for each
 * test. The integrity gate must mark the context finished. The licence gate must throw an
 * AppException whose message starts with a given text in three cases: when no licence file is set,
 * when the file's signature does not verify, and when the XML is cut short. After each refusal the
 * context must hold no feature gate.
 */
package com.teldarex.agilerss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.teldarex.AppException;
import com.teldarex.InitContext;
import com.teldarex.agilerss.licensing.validation.LicenseChecker;
import com.teldarex.agilerss.ui.PropertiesSettingsStore;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GatesTest {
	@Rule
	public TemporaryFolder data = new TemporaryFolder();
	private InitContext context;

	@Before
	public void setUp() {
		// Each test gets its own settings file, so a licence path set by one test cannot reach
		// another.
		context = new InitContext(new PropertiesSettingsStore(new File(data.getRoot(), "settings.properties")));
	}

	@Test
	public void intactInstallationPassesTheIntegrityGate() {
		new IntegrityGate().execute(context);
		assertTrue(context.isFinished());
	}

	@Test
	public void withoutLicenceTheStartIsRefused() {
		assertRefused("No license provided!");
	}

	@Test
	public void licenceThatDoesNotVerifyIsRefused() throws Exception {
		useLicence("<license><holder>Someone</holder><type>CommercialLicence</type>"
				+ "<signature>c2lnbmF0dXJl</signature></license>");
		// A well-formed licence whose signature fails gets the same message as no licence at all,
		// not the corrupted one.
		assertRefused("No license provided!");
	}

	@Test
	public void damagedLicenceIsReportedAsCorrupted() throws Exception {
		useLicence("<license><holder>Someone</holder>");
		// XML that is cut short is told apart from a bad signature by its own message.
		assertRefused("Found Corrupted Application!");
	}

	private void useLicence(String text) throws Exception {
		File licence = new File(data.getRoot(), "licence.xml");
		Files.write(licence.toPath(), text.getBytes("UTF-8"));
		// The gate finds the licence through this setting, so the file has to be written before
		// the path is stored.
		context.getSettings().setSetting(LicenseChecker.LICENSE_FILE, licence.getPath());
	}

	private void assertRefused(String message) {
		try {
			new LicenseGate().execute(context);
			fail("The licence gate let the start pass");
		} catch (AppException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith(message));
		}
		// A refused start must not leave a feature gate behind on the context.
		assertNull(context.getFeatureGate());
	}
}
