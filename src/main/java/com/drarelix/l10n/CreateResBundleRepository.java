/*
 * Builds a PropertyResourceBundle for a base resource path, choosing the locale suffix from the
 * configured language constant and loading that file from the classpath next to this class. No
 * language gives plain "_en"; each named language gets a language and country pair, and an
 * unmatched name returns null.
 */
package com.drarelix.l10n;

import com.drarelix.common.VassConstants;

import java.io.IOException;
import java.io.InputStream;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

public class CreateResBundleRepository {
	static Logger logger = Logger.getLogger(CreateResBundleRepository.class);
	public static ResourceBundle createResourceBundle(String basePropertyFileName) {
		ResourceBundle rb = null;
		InputStream in = null;
		// Example: base "/msgs" with language "French" loads "/msgs_fr_FR.properties", and a null
		// language loads "/msgs_en.properties"; matching ignores case.
		String language = VassConstants.NOVA_LANGUAGE;		
		logger.debug("Country Name :: "+language);		
		try {
			if (language == null) {
				logger.debug("Creating resource bundle for English language");
				rb = new PropertyResourceBundle(in = CreateResBundleRepository.class
						.getResourceAsStream(basePropertyFileName + "_"	+ "en" + ".properties"));
			} else if (language.equalsIgnoreCase("English (US)")) {
				logger.debug("Creating resource bundle for US English language");
				rb = new PropertyResourceBundle(in = (CreateResBundleRepository.class).
						getResourceAsStream(basePropertyFileName + "_" + "en" + "_" + "US" + ".properties"));
			} else if (language.equalsIgnoreCase("French")) {
				logger.debug("Creating resource bundle for French language");
				rb = new PropertyResourceBundle(in = (CreateResBundleRepository.class).
						getResourceAsStream(basePropertyFileName + "_" + "fr" + "_" + "FR" + ".properties"));
			} else if (language.equalsIgnoreCase("Spanish")) {
				logger.debug("Creating resource bundle for Spanish language");
				rb = new PropertyResourceBundle(in = (CreateResBundleRepository.class).
						getResourceAsStream(basePropertyFileName + "_" + "es" + "_" + "ES" + ".properties"));
			} else if (language.equalsIgnoreCase("Portuguese")) {
				logger.debug("Creating resource bundle for Portuguese language");
				rb = new PropertyResourceBundle(in = (CreateResBundleRepository.class).
						getResourceAsStream(basePropertyFileName + "_" + "pt" + "_" + "BR" + ".properties"));
			} else if (language.equalsIgnoreCase("Italian")) {	
				logger.debug("Creating resource bundle for Italian language");
				rb = new PropertyResourceBundle(in = (CreateResBundleRepository.class).
						getResourceAsStream(basePropertyFileName + "_" + "it" + "_" + "IT" + ".properties"));
			}
			// The bundle has already read the stream in its constructor, so the stream can be
			// closed here; it is still null when no branch matched.
			if (in != null) in.close();
		} catch (IOException ex) {
			// A read failure is only logged, and the method then returns whatever rb holds,
			// normally null.
			logger.debug(ex.toString(),ex);
		}		
		return rb;
	}
}
