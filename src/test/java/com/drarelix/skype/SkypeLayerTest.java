/*
 * Starts the program's Skype layer once for the whole class against the client stub. The checks
 * run through shared queues, the Friends table and the stub's captured output.
 * startClientAndProgram sets the registry root, opens the database and config, sets the properties
 * the program reads and sets the stub's port. It then wires the listeners before startSkype runs
 * on a daemon thread, and calls processLicenseSuccess once that thread has ended or is waiting.
 * Every test uses this one running layer, so several first wait for the initial contact sync, and
 * the contact test removes what it adds.
 */
package com.drarelix.skype;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drarelix.apps.admin.AdminEngine;
import com.drarelix.common.CallEventListenerImpl;
import com.drarelix.common.CallInfo;
import com.drarelix.common.CommEventListener;
import com.drarelix.common.VassConfig;
import com.drarelix.db.Friends;
import com.drarelix.db.TestDb;
import com.drarelix.model.VogueDataModel;
import com.drarelix.providers.skype.Skype;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.prefs.Preferences;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ice.jni.registry.Registry;

import skypestub.SkypeClientStub;

/**
 * The Skype layer as the program joins it (SkypeCallDistro.startSkype, whose licence check fails
 * here, then processLicenseSuccess as a passing check calls it) against the client stand-in on a
 * free port, with its contacts file stubs/resources/skypestub/contacts.txt.
 */
public class SkypeLayerTest {
	static SkypeClientStub client;
	/**
	 * Collects what the stub prints; the tests match strings in it.
	 */
	static final ByteArrayOutputStream clientOut = new ByteArrayOutputStream();
	static SkypeCallDistro distro;
	static final BlockingQueue<String> rings = new LinkedBlockingQueue<String>();
	/**
	 * Records each ringing call id before the default handling, so a doubled event would appear as
	 * a second entry.
	 */
	static final CallEventListenerImpl calls = new CallEventListenerImpl() {
		public void ringing(CallInfo info) {
			rings.add(info.getCallId());
			super.ringing(info);
		}
	};
	static final BlockingQueue<String> commands = new LinkedBlockingQueue<String>();
	static final BlockingQueue<String> reviews = new LinkedBlockingQueue<String>();
	static final String regRoot = "/zaltetor-test-skype" + System.nanoTime();

	@BeforeClass
	public static void startClientAndProgram() throws Exception {
		// Set first because the registry stub reads this property on every top-level key lookup.
		System.setProperty(Registry.ROOT_PROPERTY, regRoot);
		TestDb.open();
		VassConfig.getInstance();
		// The trial began long ago, so the check fails and the activation dialog is asked for.
		System.setProperty("DB_TRIALTIME", "1");
		System.setProperty("VASS_REPOSITORY_ROOT", Files.createTempDirectory("vassrepo").toString());

		client = new SkypeClientStub(null, new PrintStream(clientOut, true));
		// Port 0 lets the stub take a free port; the program reads it from this property.
		System.setProperty("skype.client.port", "" + client.start(0));

		calls.setCommListener(new CommEventListener() {
			public void parseCommandString(String commandStr) {
				commands.add(commandStr);
			}

			public void start(CallInfo commCaller) {
			}

			public void stop(boolean serverMode) {
			}
		});
		distro = new SkypeCallDistro(new Object());
		distro.setListener(calls);
		distro.setReviewsListener((from, msg) -> reviews.add(from + "|" + msg));
		Thread start = new Thread(() -> distro.startSkype(AdminEngine.getInstance()));
		start.setDaemon(true);
		start.start();
		// startSkype returns when showing the activation dialog fails, or waits on its lock.
		await(() -> start.getState() == Thread.State.TERMINATED || start.getState() == Thread.State.WAITING);
		// Joins the layer as a passing licence check does, after the failing check has run its
		// course.
		distro.processLicenseSuccess();
	}

	@AfterClass
	public static void stop() throws Exception {
		// Stops the program before the client, then drops the test's preferences node after
		// flushing it.
		distro.stopProcessing();
		client.stop();
		System.clearProperty(Registry.ROOT_PROPERTY);
		Preferences node = Preferences.userRoot().node(regRoot);
		node.flush();
		node.removeNode();
	}

	/**
	 * Polls up to 300 times at 100 ms, about 30 seconds, then asserts once more, so a timeout
	 * fails instead of hanging.
	 */
	static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++)
			Thread.sleep(100);
		assertTrue(condition.getAsBoolean());
	}

	/**
	 * A linear scan of the table that tolerates a null array and null entries; gives null when the
	 * id is absent.
	 */
	static Friends friend(String id) {
		Friends[] all = Friends.getAllFriends();
		for (int ind = 0; all != null && ind < all.length; ind++)
			if (all[ind] != null && id.equals(all[ind].getFriendId()))
				return all[ind];
		return null;
	}

	/** FriendSync's first sync (after AGENT_SYNC_STARTUP) has stored the last group and ended. */
	static void awaitSync() throws InterruptedException {
		await(() -> friend("carol.m") != null && !VogueSkypeSync.syncInProgress);
	}

	@Test
	public void contactSyncStoresContactsAndGroups() throws Exception {
		awaitSync();
		Friends alice = friend("alice.w");
		assertEquals("Work", alice.getGroupId());
		assertEquals("Alice Walker", alice.getDisplayName());
		assertEquals("ONLINE", alice.getStatus());
		assertEquals("Family", friend("carol.m").getGroupId());
		assertEquals("UNGROUPED_FRIENDS", friend("dave.r").getGroupId());
		assertEquals("erin.t", friend("erin.t").getDisplayName());
		assertTrue(VogueSkypeSync.groups.containsValue("Family"));
	}

	@Test
	public void statusChangeReachesFriendsStore() throws Exception {
		awaitSync();
		// The store is updated asynchronously, so the test waits instead of checking at once.
		client.command("status bob.k DND");
		await(() -> "DND".equals(friend("bob.k").getStatus()));
	}

	/** A contact added, regrouped and removed in the client comes and goes in the Friends view's rows. */
	@Test
	public void contactChangesReachFriendsView() throws Exception {
		awaitSync();
		VogueDataModel model = VogueDataModel.getInstance();
		client.command("add frank.z Work");
		await(() -> model.getFriend("frank.z") != null && "Work".equals(model.getFriend("frank.z").getGroupId()));
		assertTrue(model.getFriends().contains(model.getFriend("frank.z")));
		client.command("move frank.z Family");
		await(() -> "Family".equals(model.getFriend("frank.z").getGroupId()));
		client.command("remove frank.z");
		await(() -> model.getFriend("frank.z") == null);
		// Back to the five synced contacts alice.w, bob.k, carol.m, dave.r and erin.t once frank.z
		// is gone.
		assertEquals(5, model.getFriends().size());
	}

	@Test
	public void incomingCallRingsOnceThenEnds() throws Exception {
		// A second registration, as a restarted startSkype makes, must not double the events.
		Skype.addCallListener(distro);
		// The stub's ring command returns the new call's id.
		String id = client.command("ring dave.r");
		await(() -> calls.getCallInfo(id) != null);
		CallInfo info = calls.getCallInfo(id);
		assertEquals(CallInfo.CallDirection.V_INCOMING, info.getDirection());
		assertEquals("dave.r", info.getParties().get(0));
		client.command("hangup " + id);
		await(() -> calls.getCallInfo(id) == null);
		// Exactly one ring despite the second registration at the top of the test.
		assertEquals(Arrays.asList(id), new ArrayList<String>(rings));
	}

	@Test
	public void streamTextReachesCommCommandAndReviews() throws Exception {
		client.command("stream alice.w COMM_ONEWAY_START:1");
		// poll returns null on timeout, so a missing command fails the assertion rather than
		// blocking.
		assertEquals("COMM_ONEWAY_START:1", commands.poll(10, TimeUnit.SECONDS));
		assertTrue(calls.getPageInitiators().contains("alice.w"));
		// Removed so that no other test sees alice.w as a page initiator.
		calls.rmvPageInitiator("alice.w");
		client.command("stream bob.k REVIEW_SEND_START:Good call");
		assertEquals("bob.k|Good call", reviews.poll(10, TimeUnit.SECONDS));
	}

	@Test
	public void multiLineChatTextGoesWhole() throws Exception {
		new SkypeServices().chat("dave.r", "Away now\nBack at 5");
		// The stub prints the newline as a literal backslash-n, so the message arrived as one chat
		// text rather than two.
		assertTrue(clientOut.toString().contains("vass.user: Away now\\nBack at 5"));
	}

	@Test
	public void sendMessageReturnsUndeliveredIds() throws Exception {
		Vector<String> ids = new Vector<String>(Arrays.asList("alice.w", "carol.m", "nobody.x"));
		// Only alice.w receives the message; the others come back, in input order, as undelivered.
		assertEquals(Arrays.asList("carol.m", "nobody.x"), SkypeCallDistro.sendMessage(ids, "COMM_PING"));
		assertTrue(clientOut.toString().matches("(?s).*VASS write to alice\\.w:\\d+: COMM_PING.*"));
	}
}
