package com.drarelix.test;

import java.io.File;

public class RecentSavedFile {
	public static void main(String[] args) {
		// Fixed Windows folder path. On other systems listFiles returns null and main exits.
		File recentDir = new File("C:\\Documents and Settings\\Sample User\\Recent");
		File []files = recentDir.listFiles();
		// listFiles() returns null when the directory is missing or unreadable
		if (files == null) {
			return;
		}
		for (int ind = 0; ind < files.length; ind++) {
			try {
				System.out.println(files[ind].getCanonicalPath());
			} catch (Exception e) {
				// A file whose canonical path cannot be resolved is skipped.
				continue;
			}
		}
		
	}
}
