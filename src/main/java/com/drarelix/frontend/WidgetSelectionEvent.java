package com.drarelix.frontend;

/**
 * Callback that receives the value chosen in a widget as a String.
 */
public interface WidgetSelectionEvent {
	/**
	 * Fired when a widget selection is made
	 * @param selection
	 * 		the selected value
	 */
	public void widgetSelected(String selection);
}
