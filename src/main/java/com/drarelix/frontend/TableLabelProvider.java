package com.drarelix.frontend;

import com.drarelix.apps.paging.CastParty;
import com.drarelix.db.CalendarEvents;
import com.drarelix.db.DictRec;
import com.drarelix.db.Friends;
import com.drarelix.db.PagingRec;
import com.drarelix.db.RecRecords;
import com.drarelix.db.RevRecords;
import com.drarelix.db.VmRec;
import com.drarelix.frontend.VassConsoleUtils.ViewId;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Column texts for one console view. Each row class gives its own column text through
 * getColumn(index); a null column shows as an empty cell. Row icons are set by the views in
 * refreshView, so no column image is given here.
 */
public class TableLabelProvider extends LabelProvider implements ITableLabelProvider {

	static Logger logger = Logger.getLogger(TableLabelProvider.class);

	ViewId view;

	public TableLabelProvider(ViewId id) {
		this.view = id;
	}

	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	public String getColumnText(Object element, int columnIndex) {
		String val = null;
		try {
			switch (view) {
			case Friends_View:
				val = ((Friends) element).getColumn(columnIndex);
				break;
			case Voicemail_View:
				val = ((VmRec) element).getColumn(columnIndex);
				break;
			case Recordings_View:
				val = ((RecRecords) element).getColumn(columnIndex);
				break;
			case Calendar_View:
				val = ((CalendarEvents) element).getColumn(columnIndex);
				break;
			case Reviews_View:
				val = ((RevRecords) element).getColumn(columnIndex);
				break;
			case Casting_View:
				val = ((PagingRec) element).getColumn(columnIndex);
				break;
			case Assistant_View:
				val = ((DictRec) element).getColumn(columnIndex);
				break;
			case Casting_Status_View:
				val = ((CastParty) element).getColumn(columnIndex);
				break;
			}
		} catch (Exception exp) {
			// A row of another type or a column its getColumn cannot build shows as an empty cell.
			logger.debug("getColumnText - " + view + " column " + columnIndex + ": " + exp.toString());
		}
		return (val == null) ? "" : val;
	}
}
