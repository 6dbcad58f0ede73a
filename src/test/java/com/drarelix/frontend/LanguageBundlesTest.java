package com.drarelix.frontend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.drarelix.common.VassConstants;
import com.drarelix.l10n.CreateResBundleRepository;

import java.util.ResourceBundle;

import org.junit.After;
import org.junit.Test;

/**
 * Every language the program maps reads a bundle with the default bundle's keys; the texts the
 * coolbar and event bar match against stay apart.
 */
public class LanguageBundlesTest {

	static final String BASE = "/properties/ZALTETOR";
	static final String[] STATUS = { "online", "voicemail", "recordings", "forwards", "event" };

	String saved = VassConstants.NOVA_LANGUAGE;

	@After
	public void restore() {
		VassConstants.NOVA_LANGUAGE = saved;
	}

	@Test
	public void everyLanguageHasTheKeysAndDistinctMatchTexts() {
		VassConstants.NOVA_LANGUAGE = "English (US)";
		ResourceBundle def = CreateResBundleRepository.createResourceBundle(BASE);
		String[] langs = { null, "English (US)", "French", "Spanish", "Portuguese", "Italian" };
		for (String lang : langs) {
			VassConstants.NOVA_LANGUAGE = lang;
			ResourceBundle rb = CreateResBundleRepository.createResourceBundle(BASE);
			assertNotNull(lang, rb);
			assertEquals(lang, def.keySet(), rb.keySet());
			// the calendar button's tooltip is the fixed "View Calendar" (CoolBarActions)
			assertEquals("Calendar", rb.getString("zaltetor.calendar.title"));
			// the event bar finds its view by " " + status text inside "(n) " + label
			for (String a : STATUS)
				for (String b : STATUS)
					if (!a.equals(b))
						assertFalse(lang + " " + a + "/" + b, ("(1) " + rb.getString("zaltetor.status." + b))
								.indexOf(" " + rb.getString("zaltetor.status." + a)) > -1);
		}
	}
}
