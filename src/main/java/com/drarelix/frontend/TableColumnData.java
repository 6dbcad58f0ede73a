/*
 * Pairs a column title with a width, both set at construction and read through getters.
 */
package com.drarelix.frontend;

public class TableColumnData {

	 String title;
	 int width;

	public TableColumnData(String pTitle,int pWidth) {
		title = pTitle;
		width = pWidth;
	}
	
	public String getTitle(){
		return title;
	}
	
	public int getWidth(){
		return width;
	}
}
