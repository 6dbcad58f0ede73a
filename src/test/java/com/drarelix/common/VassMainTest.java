package com.drarelix.common;

import com.drarelix.db.TestDb;

import java.nio.file.Files;

import org.junit.Test;

/**
 * The engine thread over a Derby database and a repository in temporary folders.
 */
public class VassMainTest {

	/** An engine whose start failed before it made its parts (here: never run) stops without throwing. */
	@Test
	public void offAfterFailedStart() throws Exception {
		TestDb.open();
		VassConfig.getInstance();
		System.setProperty("VASS_REPOSITORY_ROOT", Files.createTempDirectory("vass main").toString());
		new VassMain().off();
	}
}
