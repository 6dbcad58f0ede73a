/*
 * Holds the application's settings as mutable static fields: display flags, storage paths,
 * presence moods, voicemail, recording, calendar and image names. Each field starts with a value
 * set at class load, and some paths are built from fields declared above them, so declaration
 * order matters. setConstants then overwrites most fields from JVM system properties and rebuilds
 * the derived paths from the newly read roots. It also inserts a few default user settings through
 * UserCustoms. getMoodMsg and autoTextAllowedStates read the presence fields, so they reflect
 * whatever setConstants last stored.
 */
package com.drarelix.common;

import com.drarelix.db.UserCustoms;

import java.io.File;
import java.util.Vector;

public class VassConstants {

	public static int actresLength = 5;

	// License
	public static String REGCODE = "REGCODE";

	/**
	 * The license fields start out holding their own key names. setConstants replaces them with
	 * the matching system property values, which are null when the property is unset.
	 */
	public static String ACTCODE = "ACTCODE";

	public static String DB_TRIALTIME = "DB_TRIALTIME";

	public enum OsType {
		WIN_95, WIN_NT, WIN_XP, WIN_OS, LINUX_OS
	}

	/**
	 * setConstants never reassigns this, so it keeps this initial value unless other code sets it.
	 */
	public static OsType osType = OsType.WIN_XP;

	/**
	 * Used as the prefix of the adapter image paths below. At class load it is "skype", so for
	 * example DEFAULT_ONLINE_IMAGE starts as "skype/online.png". setConstants rereads it before
	 * rebuilding those image paths.
	 */
	public static String DEFAULT_ADAPTER = "skype";

	// ////////////////////////USER CHANGABLE
	// CONSTANTS/////////////////////////////////////////////
	// -----------NOVA CONFIG--------------------------------

	// Boolean constants for display purposes
	public static boolean SHOW_EVENTBAR = true;

	/**
	 * These true defaults hold only until setConstants runs. Boolean.getBoolean yields true only
	 * when the property exists and equals "true" ignoring case, so an absent property turns each
	 * flag false.
	 */
	public static boolean SHOW_SEARCHBAR = true;

	public static boolean SHOW_STATUSBAR = true;

	public static boolean LOCKBARS = false;

	/**
	 * setConstants rereads both sizes and falls back to 700 and 650 when the property is missing
	 * or not a parseable integer.
	 */
	public static int WIN_WIDTH = 700;

	public static int WIN_HEIGHT = 650;

	public static boolean AUTO_START_ON_OS_START = true;

	public static boolean AUTO_CHECK_NOVA_UPDATES = true;

	public static boolean MINIMIZE_TO_SYSTRAY = true;

	public static String NOVA_LANGUAGE = "English (US)";

	/**
	 * Root for the voicemail, recording, consultation, assistant and page folders. For a user
	 * "bob" on Windows this is C:\Documents and Settings\bob\My Documents\My VoiceChum Files.
	 */
	public static String VASS_REPOSITORY_ROOT = new String("C:"
			+ File.separator + "Documents and Settings" + File.separator
			+ System.getProperty("user.name") + File.separator
			+ "My Documents" + File.separator + "My VoiceChum Files");

	public static String EMAIL_ADDR = "user@mailserver.example";

	public static int EMAIL_ATT_SIZE_LIMIT = 1;

	public static boolean USE_SKYPEAUDIO = true;

	public static String DB_USER_NAME = "vassadmin";

	public static String DB_USER_PASSWD = "<DB_PASSWORD>";

	/**
	 * The prefix is "C:" when os.name contains "Win", otherwise "~". For example, os.name "Windows
	 * XP" and user "bob" give C:\Documents and Settings\bob\VoiceChum.
	 */
	public static String VASS_DB_ROOT = new String((System.getProperty("os.name").indexOf("Win") > -1 ? "C:" : "~") + File.separator
			+ "Documents and Settings" + File.separator
			+ System.getProperty("user.name") + File.separator + "VoiceChum");

	/**
	 * Built once at class load from VASS_DB_ROOT. setConstants rereads neither field, so both keep
	 * these values.
	 */
	public static String DB_LOCATION = VASS_DB_ROOT + File.separator
			+ "Application" + File.separator + "data";

	// -----------------SKYPE INTEGRATION Settings------------
	public static long CALL_WATCH_INTERVAL_TIME = 4000;

	/**
	 * setConstants does not reread either call-watch timing, so both keep 4000. Only
	 * AGENT_SYNC_INTERVAL_TIME below is reread, with 300000 as the fallback.
	 */
	public static long CALL_WATCH_STARTUP_TIME = 4000;

	public static long AGENT_SYNC_STARTUP = 3000;

	public static long AGENT_SYNC_INTERVAL_TIME = 300000;

	// ----------------PRESENCE SETTINGS------------------
	// ---------Moods--------------------------

	public static boolean PRES_MOODS_ENABLE = true;

	/**
	 * getMoodMsg returns these mood texts. setConstants reads them with no fallback, so each
	 * becomes null when its property is absent.
	 */
	public static String PRES_MOOD_ONLINE = "I am Online";

	public static String PRES_MOOD_SKYPEME = "Skype Me";

	public static String PRES_MOOD_AWAY = "I am Away";

	public static String PRES_MOOD_NA = "I am Not Available";

	public static String PRES_MOOD_DND = "Please do not disturb";

	public static String PRES_MOOD_ONPHONE = "I am OnPhone";

	// ------------Automessage Reply-----------------
	public static boolean PRES_TEXT_RESP_ENABLE = true;

	/**
	 * Also reread without a fallback, so it is null after setConstants if PRES_TEXT_RESP_TEXT is
	 * unset.
	 */
	public static String PRES_TEXT_RESP_TEXT = "Hello";

	/**
	 * The six per-state flags decide which status names autoTextAllowedStates returns.
	 */
	public static boolean PRES_TEXT_RESP_ONLINE = false;

	public static boolean PRES_TEXT_RESP_SKYPEME = false;

	public static boolean PRES_TEXT_RESP_AWAY = true;

	public static boolean PRES_TEXT_RESP_NA = true;

	public static boolean PRES_TEXT_RESP_DND = true;

	public static boolean PRES_TEXT_RESP_ONPHONE = true;

	// -------------------VOICEMAIL --------------------

	public static boolean VM_ENABLE = true;

	public static boolean VM_MAX_TIME_SET = false;

	/**
	 * setConstants falls back to 3 when VM_MAX_TIME is missing or not an integer. VM_MAX_TIME_SET
	 * is read separately as a boolean.
	 */
	public static int VM_MAX_TIME = 3;

	public static boolean PLAY_VMAIL_SUCCESS_ALERT = true;

	public static long CALL_VOICEMAIL_TIME = 5000;

	public static boolean VM_EMAIL = false;

	public static boolean VM_EMAIL_DELETE = false;

	public static boolean VM_DELETE = false;

	public static int VM_DELETE_DAYS = 30;

	/**
	 * Ends with a separator so file names can be appended directly. setConstants rebuilds it from
	 * the reread VASS_REPOSITORY_ROOT, then rebuilds both greeting paths from it.
	 */
	public static String DEFAULT_VM_LOCATION = VASS_REPOSITORY_ROOT
			+ File.separator + "Vmails" + File.separator;

	/**
	 * Joined with "/" rather than File.separator. Neither this field nor the two success-alert
	 * paths built from it are reread by setConstants.
	 */
	public static String LOCAL_SOUND_REP = "/sounds/";

	public static String VM_DEF_FILE_NAME = "vm-default.wav";

	public static String TEMP_VM_DEF_FILE_NAME = "vm-default-temp.wav";

	public static String DEFAULT_VMAIL_SUCCESS_ALERT = LOCAL_SOUND_REP
			+ "bottle-open.wav";

	/**
	 * Resolved at class load from the initial DEFAULT_VM_LOCATION; setConstants rebuilds this field
	 * and DEFAULT_VMAIL_GREETING with the other locations.
	 */
	public static String TEMP_VMAIL_GREETING = DEFAULT_VM_LOCATION
			+ TEMP_VM_DEF_FILE_NAME;

	public static String DEFAULT_VMAIL_GREETING = DEFAULT_VM_LOCATION
			+ VM_DEF_FILE_NAME;

	// -------------------RECORDING--------------------

	public static boolean REC_ENABLE = true;

	public static boolean REC_MAX_TIME_SET = false;

	public static int REC_MAX_TIME = 60;

	public static boolean PLAY_REC_SUCCESS_ALERT = true;

	public static boolean REC_INBOUND = true;

	public static boolean REC_OUTBOUND = true;

	public static boolean GEN_REC_TONE = true;

	public static long GEN_REC_TONE_FREQUENCY = 60000;

	public static boolean REC_EMAIL = false;

	public static boolean REC_EMAIL_DELETE = false;

	public static boolean REC_DELETE = false;

	public static int REC_DELETE_DAYS = 30;

	public static boolean KEEP_ULAW_FILES = true;

	public static boolean GEN_WAVE_IMMEDIATE = true;

	/**
	 * Rebuilt by setConstants from the reread repository root, giving root + separator +
	 * "Recordings" + separator.
	 */
	public static String DEFAULT_REC_LOCATION = VASS_REPOSITORY_ROOT
			+ File.separator + "Recordings" + File.separator;

	public static String DEFAULT_REC_SUCCESS_ALERT = LOCAL_SOUND_REP
			+ "bottle-open.wav";

	// -------------REVIEW OBJECT----------------------------------

	public static boolean REV_ENABLE = true;

	public static boolean REV_DELETE = false;

	public static int REV_DELETE_DAYS = 30;

	/**
	 * Rebuilt by setConstants in the same way, under "Consultations".
	 */
	public static String DEFAULT_REV_LOCATION = VASS_REPOSITORY_ROOT
			+ File.separator + "Consultations" + File.separator;

	// ---------------CAST OBLAST/ PAGE---------------------------

	public static boolean CAST_ENABLE = true;

	// states to enable cast asisstant
	public static boolean CAST_ENABLE_ONLINE = true;

	public static boolean CAST_ENABLE_SKYPEME = true;

	public static boolean CAST_ENABLE_AWAY = true;

	public static boolean CAST_ENABLE_NA = true;

	public static boolean CAST_ENABLE_DND = false;

	public static boolean CAST_ALLOW_ANY_SKYPE = false;

	public static boolean CAST_REC_IN = false;

	public static boolean CAST_REC_OUT = false;

	/**
	 * Rebuilt by setConstants. DEFAULT_ASSISTANT_FILENAME is then derived from it, so that order
	 * must stay in setConstants too.
	 */
	public static String DEFAULT_ASSISTANT_LOCATION = VASS_REPOSITORY_ROOT
			+ File.separator + "Podant" + File.separator;

	public static String DEFAULT_ASSISTANT_FILENAME = DEFAULT_ASSISTANT_LOCATION
			+ File.separator + "__latesttemp.wav";

	/**
	 * Rebuilt by setConstants under "CastOBlast".
	 */
	public static String DEFAULT_PAGE_LOCATION = VASS_REPOSITORY_ROOT
			+ File.separator + "CastOBlast" + File.separator;

	public static boolean CAL_ENABLE = true;

	public static boolean CAL_ALERT_ENABLE = true;

	public static boolean CAL_SENDMAIL = false;

	/**
	 * setConstants falls back to "Daily" when CAL_SENDMAIL_FREQ is unset.
	 */
	public static String CAL_SENDMAIL_FREQ = "Daily";

	public static boolean SHOW_EXPIRED_ON_START = true;

	// Birthday Wishes
	public static boolean ALERT_BDAYS = false;

	public static boolean ALERT_BDAYS_IN_ADVANCE = false;

	public static int ALERT_BDAYS_ADVANCE_DAYS = 1;

	public static boolean BDAY_WISH_ENABLE = false;

	/**
	 * setConstants keeps this text as the fallback when BDAY_MESSAGE is unset.
	 */
	public static String BDAY_MESSAGE = "/me wishes you Happy Birthday. Many Many Happy returns of the Day!!!";

	// -------Display Constants-----------------
	public enum ThemeType {
		THEME_DEFAULT, THEME_NONE, THEME_SUNSET, THEME_BEACH, THEME_DESERT, THEME_HILLS, THEME_FLOWERS, THEME_WINTER, THEME_CUSTOM
	}

	/**
	 * setConstants sets this with ThemeType.valueOf. The property must exactly match a constant
	 * name such as "THEME_SUNSET", or valueOf throws IllegalArgumentException. The fallback is
	 * "THEME_NONE".
	 */
	public static ThemeType THEME_USED = ThemeType.THEME_NONE;

	/**
	 * setConstants falls back to 20 when DIS_COUNT is missing or not an integer.
	 */
	public static int DIS_COUNT = 20;

	public static boolean DIS_ALL_FRNDS = true;

	public static String SEARCH_ENGINE = "Google";

	public static String DEFAULT_BACKGROUND_IMAGE = "";

	// -----------Agent Image------------------------

	// Contact List
	public static String DEFAULT_ONLINE_IMAGE = DEFAULT_ADAPTER + "/online.png";

	/**
	 * At class load the online and offline paths use "/" while the away, na, dnd, call, chat and
	 * info paths use File.separator. setConstants rebuilds all eight with "/" and a file name
	 * taken from the property of the same name.
	 */
	public static String DEFAULT_OFFLINE_IMAGE = DEFAULT_ADAPTER
			+ "/offline.png";

	public static String DEFAULT_AWAY_IMAGE = DEFAULT_ADAPTER + File.separator
			+ "away.png";

	public static String DEFAULT_NA_IMAGE = DEFAULT_ADAPTER + File.separator
			+ "na.png";

	public static String DEFAULT_DND_IMAGE = DEFAULT_ADAPTER + File.separator
			+ "dnd.png";

	// -----------------Toolbar-----------------------

	public static String DEFAULT_START_CALL_IMAGE = DEFAULT_ADAPTER
			+ File.separator + "call.png";

	public static String DEFAULT_START_CHAT_IMAGE = DEFAULT_ADAPTER
			+ File.separator + "chat.png";

	public static String DEFAULT_INFO_IMAGE = DEFAULT_ADAPTER + File.separator
			+ "info.png";

	/**
	 * Image names with no adapter prefix. setConstants rereads only the bday through options
	 * names. The inbound, outbound and event image names are never reread.
	 */
	public static String DEFAULT_INBOUND_IMAGE = "incoming.png";

	public static String DEFAULT_OUTBOUND_IMAGE = "outgoing.png";

	public static String DEFAULT_BDAY_IMAGE = "bday.png";

	public static String DEFAULT_MAP_IMAGE = "map.png";

	public static String DEFAULT_REFRESH_IMAGE = "refresh.png";

	public static String DEFAULT_NEW_IMAGE = "newRec.gif";

	public static String DEFAULT_PLAY_IMAGE = "play.gif";

	public static String DEFAULT_SEND_REVIEW_IMAGE = "sendReview.gif";

	public static String DEFAULT_DELETE_IMAGE = "delete.gif";

	public static String DEFAULT_OPTIONS_IMAGE = "options.gif";

	// Event Images
	public static String DEFAULT_ANN_EVT_IMAGE = "annEvt.png";

	public static String DEFAULT_BDAY_EVT_IMAGE = "bdayEvt.png";

	public static String DEFAULT_BIZ_EVT_IMAGE = "bizEvt.png";

	public static String DEFAULT_IMP_EVT_IMAGE = "impEvt.png";

	public static String DEFAULT_MUST_EVT_IMAGE = "mustEvt.png";

	public static String DEFAULT_NEEDS_EVT_IMAGE = "needsPrepEvt.png";

	public static String DEFAULT_PER_EVT_IMAGE = "perEvt.png";

	public static String DEFAULT_PHONE_EVT_IMAGE = "phoneCallEvt.png";

	public static String DEFAULT_OUTCALL_EVT_IMAGE = "phoneCallEvt.png";

	public static String DEFAULT_TR_REQ_EVT_IMAGE = "trReqEvt.png";

	public static String DEFAULT_VAC_EVT_IMAGE = "vacEvt.png";

	public static String DEFAULT_NONE_EVT_IMAGE = "noneEvt.png";

	// #########################################################

	public static void setConstants() {
		// Store defaults for user settings that are not yet defined
		if (System.getProperty("DIS_COUNT") == null) {
			// Inserts a default row for each of these three settings only when its system property
			// is absent. The insert does not set the system property, so the reads of DIS_COUNT,
			// DIS_ALL_FRNDS and SEARCH_ENGINE later in this method still find no property and use
			// their own fallbacks.
			UserCustoms uc = new UserCustoms("DIS_COUNT", "20", "description",
					"20", "Integer");
			UserCustoms.insertUserCustoms(uc);
		}

		if (System.getProperty("DIS_ALL_FRNDS") == null) {
			UserCustoms uc = new UserCustoms("DIS_ALL_FRNDS", "true",
					"description", "true", "Boolean");
			UserCustoms.insertUserCustoms(uc);
		}

		if (System.getProperty("SEARCH_ENGINE") == null) {
			UserCustoms uc = new UserCustoms("SEARCH_ENGINE", "Google",
					"description", "Google", "String");
			UserCustoms.insertUserCustoms(uc);
		}

		// Default Adapter Constants
		DEFAULT_ADAPTER = System.getProperty("DEFAULT_ADAPTER", "skype");

		// Licence related
		REGCODE = System.getProperty("REGCODE");

		// Both codes, like DB_TRIALTIME, take the raw property value, which is null if unset.
		ACTCODE = System.getProperty("ACTCODE");

		DB_TRIALTIME = System.getProperty("DB_TRIALTIME");

		// From here on, every Boolean.getBoolean read gives false unless the property is the text
		// "true" (any case), whatever the field's initial value was.
		SHOW_EVENTBAR = Boolean.getBoolean("SHOW_EVENTBAR");

		SHOW_SEARCHBAR = Boolean.getBoolean("SHOW_SEARCHBAR");

		SHOW_STATUSBAR = Boolean.getBoolean("SHOW_STATUSBAR");

		LOCKBARS = Boolean.getBoolean("LOCKBARS");

		// Integer.getInteger falls back to the given default when the property is missing or
		// cannot be parsed. For example, WIN_WIDTH="wide" leaves 700.
		WIN_WIDTH = Integer.getInteger("WIN_WIDTH", 700);

		WIN_HEIGHT = Integer.getInteger("WIN_HEIGHT", 650);

		AUTO_START_ON_OS_START = Boolean.getBoolean("AUTO_START_ON_OS_START");

		AUTO_CHECK_NOVA_UPDATES = Boolean
				.getBoolean("AUTO_CHECK_NOVA_UPDATES");

		MINIMIZE_TO_SYSTRAY = Boolean.getBoolean("MINIMIZE_TO_SYSTRAY");

		NOVA_LANGUAGE = System.getProperty("NOVA_LANGUAGE", "English (US)");

		// Must be read before the location fields below, because DEFAULT_VM_LOCATION,
		// DEFAULT_REC_LOCATION and the others concatenate the value stored here.
		VASS_REPOSITORY_ROOT = System.getProperty("VASS_REPOSITORY_ROOT",
				new String("C:" + File.separator + "Documents and Settings"
						+ File.separator + System.getProperty("user.name")
						+ File.separator + "My Documents" + File.separator
						+ "My VoiceChum Files"));

		EMAIL_ADDR = System.getProperty("EMAIL_ADDR",
				"user@mailserver.example");

		EMAIL_ATT_SIZE_LIMIT = Integer.getInteger("EMAIL_ATT_SIZE_LIMIT", 1);

		USE_SKYPEAUDIO = Boolean.getBoolean("USE_SKYPEAUDIO");

		DB_USER_NAME = System.getProperty("DB_USER_NAME", "vassadmin");

		DB_USER_PASSWD = System.getProperty("DB_USER_PASSWD", "<DB_PASSWORD>");

		// Long.getLong applies the same fallback rule as Integer.getInteger.
		AGENT_SYNC_INTERVAL_TIME = Long.getLong("AGENT_SYNC_INTERVAL_TIME",
				300000);

		PRES_MOODS_ENABLE = Boolean.getBoolean("PRES_MOODS_ENABLE");

		// No fallback is given, so a missing property stores null, and getMoodMsg can then return
		// null.
		PRES_MOOD_ONLINE = System.getProperty("PRES_MOOD_ONLINE");

		PRES_MOOD_SKYPEME = System.getProperty("PRES_MOOD_SKYPEME");

		PRES_MOOD_AWAY = System.getProperty("PRES_MOOD_AWAY");

		PRES_MOOD_NA = System.getProperty("PRES_MOOD_NA");

		PRES_MOOD_DND = System.getProperty("PRES_MOOD_DND");

		PRES_MOOD_ONPHONE = System.getProperty("PRES_MOOD_ONPHONE");

		PRES_TEXT_RESP_ENABLE = Boolean.getBoolean("PRES_TEXT_RESP_ENABLE");

		PRES_TEXT_RESP_TEXT = System.getProperty("PRES_TEXT_RESP_TEXT");

		PRES_TEXT_RESP_ONLINE = Boolean.getBoolean("PRES_TEXT_RESP_ONLINE");

		PRES_TEXT_RESP_SKYPEME = Boolean.getBoolean("PRES_TEXT_RESP_SKYPEME");

		PRES_TEXT_RESP_AWAY = Boolean.getBoolean("PRES_TEXT_RESP_AWAY");

		PRES_TEXT_RESP_NA = Boolean.getBoolean("PRES_TEXT_RESP_NA");

		PRES_TEXT_RESP_DND = Boolean.getBoolean("PRES_TEXT_RESP_DND");

		PRES_TEXT_RESP_ONPHONE = Boolean.getBoolean("PRES_TEXT_RESP_ONPHONE");

		VM_ENABLE = Boolean.getBoolean("VM_ENABLE");

		VM_MAX_TIME_SET = Boolean.getBoolean("VM_MAX_TIME_SET");

		VM_MAX_TIME = Integer.getInteger("VM_MAX_TIME", 3);

		PLAY_VMAIL_SUCCESS_ALERT = Boolean
				.getBoolean("PLAY_VMAIL_SUCCESS_ALERT");

		CALL_VOICEMAIL_TIME = Long.getLong("CALL_VOICEMAIL_TIME", 5000);

		VM_EMAIL = Boolean.getBoolean("VM_EMAIL");

		VM_EMAIL_DELETE = Boolean.getBoolean("VM_EMAIL_DELETE");

		VM_DELETE = Boolean.getBoolean("VM_DELETE");

		VM_DELETE_DAYS = Integer.getInteger("VM_DELETE_DAYS", 30);

		// Rebuilding the folder here is not enough on its own: the two greeting paths below copy
		// it by value, so they must be rebuilt after it, in this order.
		DEFAULT_VM_LOCATION = VASS_REPOSITORY_ROOT + File.separator + "Vmails"
				+ File.separator;

		TEMP_VMAIL_GREETING = DEFAULT_VM_LOCATION + TEMP_VM_DEF_FILE_NAME;

		DEFAULT_VMAIL_GREETING = DEFAULT_VM_LOCATION + VM_DEF_FILE_NAME;

		REC_ENABLE = Boolean.getBoolean("REC_ENABLE");

		REC_MAX_TIME_SET = Boolean.getBoolean("REC_MAX_TIME_SET");

		REC_MAX_TIME = Integer.getInteger("REC_MAX_TIME", 60);

		PLAY_REC_SUCCESS_ALERT = Boolean.getBoolean("PLAY_REC_SUCCESS_ALERT");

		REC_INBOUND = Boolean.getBoolean("REC_INBOUND");

		REC_OUTBOUND = Boolean.getBoolean("REC_OUTBOUND");

		GEN_REC_TONE = Boolean.getBoolean("GEN_REC_TONE");

		GEN_REC_TONE_FREQUENCY = Long.getLong("GEN_REC_TONE_FREQUENCY", 60000);

		REC_EMAIL = Boolean.getBoolean("REC_EMAIL");

		REC_EMAIL_DELETE = Boolean.getBoolean("REC_EMAIL_DELETE");

		REC_DELETE = Boolean.getBoolean("REC_DELETE");

		REC_DELETE_DAYS = Integer.getInteger("REC_DELETE_DAYS", 30);

		// Derived from the VASS_REPOSITORY_ROOT read earlier in this method, not from the
		// class-load value.
		DEFAULT_REC_LOCATION = VASS_REPOSITORY_ROOT + File.separator
				+ "Recordings" + File.separator;

		KEEP_ULAW_FILES = Boolean.getBoolean("KEEP_ULAW_FILES");

		GEN_WAVE_IMMEDIATE = Boolean.getBoolean("GEN_WAVE_IMMEDIATE");

		REV_ENABLE = Boolean.getBoolean("REV_ENABLE");

		REV_DELETE = Boolean.getBoolean("REV_DELETE");

		REV_DELETE_DAYS = Integer.getInteger("REV_DELETE_DAYS", 30);

		DEFAULT_REV_LOCATION = VASS_REPOSITORY_ROOT + File.separator
				+ "Consultations" + File.separator;

		CAST_ENABLE = Boolean.getBoolean("CAST_ENABLE");

		CAST_ENABLE_ONLINE = Boolean.getBoolean("CAST_ENABLE_ONLINE");

		CAST_ENABLE_SKYPEME = Boolean.getBoolean("CAST_ENABLE_SKYPEME");

		CAST_ENABLE_AWAY = Boolean.getBoolean("CAST_ENABLE_AWAY");

		CAST_ENABLE_NA = Boolean.getBoolean("CAST_ENABLE_NA");

		CAST_ENABLE_DND = Boolean.getBoolean("CAST_ENABLE_DND");

		CAST_ALLOW_ANY_SKYPE = Boolean.getBoolean("CAST_ALLOW_ANY_SKYPE");

		CAST_REC_IN = Boolean.getBoolean("CAST_REC_IN");

		CAST_REC_OUT = Boolean.getBoolean("CAST_REC_OUT");

		DEFAULT_ASSISTANT_LOCATION = VASS_REPOSITORY_ROOT + File.separator
				+ "Podant" + File.separator;

		// Must follow the DEFAULT_ASSISTANT_LOCATION assignment above, because it copies that
		// string.
		DEFAULT_ASSISTANT_FILENAME = DEFAULT_ASSISTANT_LOCATION
				+ File.separator + "__latesttemp.wav";

		DEFAULT_PAGE_LOCATION = VASS_REPOSITORY_ROOT + File.separator
				+ "CastOBlast" + File.separator;

		CAL_ENABLE = Boolean.getBoolean("CAL_ENABLE");

		CAL_ALERT_ENABLE = Boolean.getBoolean("CAL_ALERT_ENABLE");

		CAL_SENDMAIL = Boolean.getBoolean("CAL_SENDMAIL");

		CAL_SENDMAIL_FREQ = System.getProperty("CAL_SENDMAIL_FREQ", "Daily");

		SHOW_EXPIRED_ON_START = Boolean.getBoolean("SHOW_EXPIRED_ON_START");

		ALERT_BDAYS = Boolean.getBoolean("ALERT_BDAYS");

		ALERT_BDAYS_IN_ADVANCE = Boolean.getBoolean("ALERT_BDAYS_IN_ADVANCE");

		ALERT_BDAYS_ADVANCE_DAYS = Integer.getInteger(
				"ALERT_BDAYS_ADVANCE_DAYS", 1);

		BDAY_WISH_ENABLE = Boolean.getBoolean("BDAY_WISH_ENABLE");

		BDAY_MESSAGE = System.getProperty("BDAY_MESSAGE",
				"/me wishes you Happy Birthday. Many Many Happy returns of the Day!!!");

		// An unknown theme name makes valueOf throw, and any assignments after this line in
		// setConstants are then skipped.
		THEME_USED = ThemeType.valueOf(System.getProperty("THEME_USED",
				"THEME_NONE"));

		DIS_COUNT = Integer.getInteger("DIS_COUNT", 20);

		DIS_ALL_FRNDS = Boolean.getBoolean("DIS_ALL_FRNDS");

		SEARCH_ENGINE = System.getProperty("SEARCH_ENGINE", "Google");

		DEFAULT_BACKGROUND_IMAGE = System.getProperty(
				"DEFAULT_BACKGROUND_IMAGE", "");

		// Uses DEFAULT_ADAPTER as reread at the top of this method. For example,
		// DEFAULT_ADAPTER="msn" with no DEFAULT_ONLINE_IMAGE property gives "msn/online.png".
		DEFAULT_ONLINE_IMAGE = DEFAULT_ADAPTER
				+ "/"
				+ System.getProperty("DEFAULT_ONLINE_IMAGE", "online.png");

		DEFAULT_AWAY_IMAGE = DEFAULT_ADAPTER + "/"
				+ System.getProperty("DEFAULT_AWAY_IMAGE", "away.png");

		DEFAULT_NA_IMAGE = DEFAULT_ADAPTER + "/"
				+ System.getProperty("DEFAULT_NA_IMAGE", "na.png");

		DEFAULT_DND_IMAGE = DEFAULT_ADAPTER + "/"
				+ System.getProperty("DEFAULT_DND_IMAGE", "dnd.png");

		DEFAULT_OFFLINE_IMAGE = DEFAULT_ADAPTER + "/"
				+ System.getProperty("DEFAULT_OFFLINE_IMAGE", "offline.png");

		DEFAULT_START_CALL_IMAGE = DEFAULT_ADAPTER + "/"
				+ System.getProperty("DEFAULT_START_CALL_IMAGE", "call.png");

		DEFAULT_START_CHAT_IMAGE = DEFAULT_ADAPTER + "/"
				+ System.getProperty("DEFAULT_START_CHAT_IMAGE", "chat.png");

		DEFAULT_INFO_IMAGE = DEFAULT_ADAPTER + "/"
				+ System.getProperty("DEFAULT_INFO_IMAGE", "info.png");

		// These names take the property value or the shown file name, with no adapter prefix.
		DEFAULT_BDAY_IMAGE = System.getProperty("DEFAULT_BDAY_IMAGE",
				"bday.png");

		DEFAULT_MAP_IMAGE = System.getProperty("DEFAULT_MAP_IMAGE", "map.png");

		DEFAULT_REFRESH_IMAGE = System.getProperty("DEFAULT_REFRESH_IMAGE",
				"refresh.png");

		DEFAULT_NEW_IMAGE = System.getProperty("DEFAULT_NEW_IMAGE",
				"newRec.gif");

		DEFAULT_PLAY_IMAGE = System.getProperty("DEFAULT_PLAY_IMAGE",
				"play.gif");

		DEFAULT_SEND_REVIEW_IMAGE = System.getProperty(
				"DEFAULT_SEND_REVIEW_IMAGE", "sendReview.gif");

		DEFAULT_DELETE_IMAGE = System.getProperty("DEFAULT_DELETE_IMAGE",
				"delete.gif");

		DEFAULT_OPTIONS_IMAGE = System.getProperty("DEFAULT_OPTIONS_IMAGE",
				"options.gif");
	}

	/**
	 * Maps a status name to its mood text by exact, case-sensitive comparison. For example, "AWAY"
	 * returns PRES_MOOD_AWAY, while "away" or any unknown name falls through to PRES_MOOD_ONLINE.
	 * A null status throws NullPointerException at the first equals call.
	 */
	public static String getMoodMsg(String status) {
		if (status.equals("ONLINE")) {
			return PRES_MOOD_ONLINE;

		} else if (status.equals("SKYPEME")) {
			return PRES_MOOD_SKYPEME;
		} else if (status.equals("AWAY")) {
			return PRES_MOOD_AWAY;
		} else if (status.equals("NA")) {
			return PRES_MOOD_NA;
		} else if (status.equals("DND")) {
			return PRES_MOOD_DND;
		} else if (status.equals("ONPHONE")) {
			return PRES_MOOD_ONPHONE;
		}
		return PRES_MOOD_ONLINE;
	}

	/**
	 * Builds a new Vector on each call, adding each status name whose PRES_TEXT_RESP flag is set,
	 * in the fixed order ONLINE, SKYPEME, AWAY, NA, DND, ONPHONE. With the class-load defaults
	 * this gives [AWAY, NA, DND, ONPHONE]. It is empty when no flag is set.
	 */
	public static Vector<String> autoTextAllowedStates() {
		Vector<String> states = new Vector<String>();

		if (PRES_TEXT_RESP_ONLINE)
			states.add("ONLINE");
		if (PRES_TEXT_RESP_SKYPEME)
			states.add("SKYPEME");
		if (PRES_TEXT_RESP_AWAY)
			states.add("AWAY");
		if (PRES_TEXT_RESP_NA)
			states.add("NA");
		if (PRES_TEXT_RESP_DND)
			states.add("DND");
		if (PRES_TEXT_RESP_ONPHONE)
			states.add("ONPHONE");
		return states;
	}

}
