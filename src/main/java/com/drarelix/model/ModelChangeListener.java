/*
 * Callback for changes to model data or frontend state of a view, optionally naming a table row
 * and data object.
 */
package com.drarelix.model;

import com.drarelix.frontend.VassConsoleUtils;

public interface ModelChangeListener {
	public void modelChanged(VassConsoleUtils.ViewId id,boolean allTableData,Object valChanged, int tableRow,Object dataObj);
	public void frontendChanged(VassConsoleUtils.ViewId id,boolean asynch,Object valChanged, int tableRow,Object dataObj);
}
