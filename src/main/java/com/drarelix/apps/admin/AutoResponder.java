/*
 * Holds only a logger; the class has no behavior.
 */
package com.drarelix.apps.admin;

import org.apache.log4j.Logger;

public class AutoResponder {
	static Logger logger = Logger.getLogger(AutoResponder.class);
}
