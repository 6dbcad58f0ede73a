/*
 * Callback for a finished task that also exposes a maximum value and an SWT Scale.
 */
package com.drarelix.common;

import org.eclipse.swt.widgets.Scale;

public interface TaskEnded {
	public void taskEnded();
	public int getMaxValue();
	public Scale getScale();
}
