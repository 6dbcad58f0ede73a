/*
 * Declares an empty class with no members.
 */
package com.drarelix.apps.calendar;

public class CalUtils {
}
