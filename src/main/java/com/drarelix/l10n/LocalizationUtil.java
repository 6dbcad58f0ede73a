/*
 * Caches resource bundles by base name in a static Hashtable and builds missing ones through
 * CreateResBundleRepository. A null result is not cached, so later calls try the load again.
 * refresh empties the cache so that the next lookups reload using the language configured at that
 * moment.
 */
package com.drarelix.l10n;

import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

public class LocalizationUtil {
	static Logger logger = Logger.getLogger(LocalizationUtil.class);
	private static Hashtable<String, ResourceBundle> rbTable = new Hashtable<String, ResourceBundle>();

	public static ResourceBundle getResourceBundle(String baseName) {
		logger.debug("getResourceBundle()");
		logger.debug("BaseName : " + baseName);
		ResourceBundle rb = null;
		// Look up the cached resource bundle
		rb = rbTable.get(baseName);
		// If resource bundle is not present in hashtable then create it
		logger.debug("Retrieved rb from hashtable: Now checking rb for null");
		if (rb == null) {
			logger.debug("in rb == null, creating new rb");
			rb = CreateResBundleRepository.createResourceBundle(baseName);
			logger.debug("before putting rb in hashtable");
			try {
				if (rb != null) {
					// Only non-null bundles are stored, because Hashtable rejects null values.
					rbTable.put(baseName, rb);
				} else {
					logger.debug("LocalizationUtil : ResourceBundle is null");
				}
			} catch (Exception exp) {
				logger.debug(exp.toString(), exp);
			}
			logger.debug("after putting rb in hashtable");
		}
		return rb;
	}
	
	public static Locale getLocale(String moduleName) {
		ResourceBundle rb = getResourceBundle(moduleName);
		return rb.getLocale();
	}
	public static void refresh(){
		// Every cached bundle is dropped, and each base name is rebuilt on its next request.
		rbTable.clear();
	}
}
