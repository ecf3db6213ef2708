/*
 * Runs the OSC-mode jobs in their Order values against one shared program, so each test builds on
 * the scene the previous one left: job 4 draws the graph that jobs 5 to 7 edit, improvise, move
 * and delete. Sound is checked by sending /g_queryTree to scsynth from a separate UDP client and
 * polling a group's synths until a predicate holds. The static fields hold the scene, that client
 * and the queue of its replies for all the tests.
 */
package net.lanmezo.synes.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.sciss.net.OSCChannel;
import de.sciss.net.OSCClient;
import de.sciss.net.OSCMessage;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javax.media.j3d.BranchGroup;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import net.lanmezo.synes.SceneFixture;
import net.lanmezo.synes.data.BeatGraph;
import net.lanmezo.synes.data.SynthGraph;
import net.lanmezo.synes.gui.elements.BeatGraphLine;
import net.lanmezo.synes.osc.OSCMsgProcessor;
import net.lanmezo.synes.util.MusicTools;

/**
 * The jobs in OSC mode, against the real sclang and scsynth that the program starts (JACK must run):
 * one program, one job after the other. What sounds is read off scsynth's node tree.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class SuperColliderTest {
	private static SceneFixture _scene;
	private static SceneCoreOSC _core;
	private static boolean _loadingShownAtStart;
	private static OSCClient _scsynth;
	/**
	 * Every reply from scsynth lands here, and synthsIn clears the queue before each query so that
	 * an old reply cannot answer a new one.
	 */
	private static LinkedBlockingQueue<OSCMessage> _replies = new LinkedBlockingQueue<OSCMessage>();

	@BeforeAll
	public static void startWithSuperCollider() throws Exception {
		_scene = new SceneFixture(true);
		_core = _scene.core;
		// Read right after start and before the wait below, because the loading label is taken
		// away once sclang is ready.
		_loadingShownAtStart = ((BranchGroup) SceneFixture.field(_core.getHUD(), "_loadingLblBG")).getParent() != null;
		// Waits up to 90 s, since the current layer gets its SuperCollider group only after sclang
		// reports back.
		SceneFixture.waitFor(() -> _core.getCurrLayer().getSCGroup() != null, 90000);
		_scsynth = OSCClient.newUsing(OSCChannel.UDP);
		// 57110 is scsynth's usual UDP port, and this class only sends /g_queryTree through this
		// client.
		_scsynth.setTarget(new InetSocketAddress("127.0.0.1", 57110));
		_scsynth.addOSCListener((msg, sender, time) -> _replies.add(msg));
		_scsynth.start();
	}

	@AfterAll
	public static void close() throws Exception {
		_scsynth.dispose();
		_scene.close();
	}

	@Test
	@Order(2)
	public void job2_loadingUntilSclangIsReadyThenLayerOwnsGroup() throws Exception {
		assertTrue(_loadingShownAtStart);
		assertNotNull(_core.getCurrLayer().getSCGroup(), "no /initComplete from sclang");
		assertNull(((BranchGroup) SceneFixture.field(_core.getHUD(), "_loadingLblBG")).getParent());
		assertNotNull(_core.getGround().getBG().getParent());
		assertNotNull(synthsIn(_core.getCurrLayer().getSCGroup().getNodeID()), "the layer's group is not on the server");
	}

	@Test
	@Order(4)
	public void job4_finishedBeatGraphPlaysInLayerGroup() throws Exception {
		// The first beat goes at x -3 on key 0 of the ground keyboard.
		_scene.click(-3, -2.95f);
		// beats of 1.25: longer than any wait for sclang's next whole beat
		_scene.move(-1, 0.05f);
		for (int i = 0; i < 4; i++) {
			_scene.wheel(-1, 0.05f, -1);
		}
		// The second beat sits at y 0.05, which is key 30, so with the bass's base of 24 it should
		// sound at MIDI 54, as checked below.
		_scene.click(-1, 0.05f);
		// The double click sets the third beat and finishes the graph.
		_scene.doubleClick(1, 2.95f);
		BeatGraph graph = (BeatGraph) _core.getCurrLayer().getGraphs().iterator().next();
		// The line gets its beat timing only when /startBeatGraph arrives, so its presence shows
		// that sclang started the graph.
		SceneFixture.waitFor(() -> ((BeatGraphLine) graph.getGraphLine()).getBeatTiming() != null, 3000);
		assertNotNull(((BeatGraphLine) graph.getGraphLine()).getBeatTiming(), "no /startBeatGraph from sclang");
		assertTrue(waitForSynth(layerGroup(), s -> s.get("def").equals("synes_bass") && s.get("pitch").equals(24 + 30f)));
	}

	@Test
	@Order(5)
	public void job5_editedBeatIsHeard() throws Exception {
		// Presses the second beat and drags it down to y -2.05, which is key 9 because (−2.05 + 3)
		// / 0.1 = 9.5, so the graph should then play MIDI 24 + 9.
		_scene.press(-1, 0.05f, 0, 1);
		_scene.drag(-1, -1, 0);
		_scene.drag(-1, -2.05f, 0);
		_scene.release(-1, -2.05f, 0);
		assertTrue(waitForSynth(layerGroup(), s -> s.get("pitch").equals(24 + 9f)));
	}

	@Test
	@Order(6)
	public void job6_improvisationPlaysBeatWhileGraphPauses() throws Exception {
		BeatGraph graph = (BeatGraph) _core.getCurrLayer().getGraphs().iterator().next();
		// Ctrl-dragging from the first beat improvises it: the graph's timing is expected to be
		// disabled while a synth in the standard group follows the pointer.
		_scene.press(-3, -2.95f, InputEvent.CTRL_DOWN_MASK, 1);
		_scene.drag(-3, -1, InputEvent.CTRL_DOWN_MASK);
		_scene.drag(0, 0.05f, InputEvent.CTRL_DOWN_MASK);
		assertFalse(((BeatGraphLine) graph.getGraphLine()).getBeatTiming().getEnable());
		float pitch = MusicTools.getMidiFromYCoord(0.05f, 1, true);
		// At (0, 0.05) the pan is 0 and the note is key 30 over the bass's base.
		assertTrue(waitForSynth(_core.getSCStdGrp().getNodeID(), s -> s.get("pitch").equals(pitch) && s.get("pan").equals(0f)));
		// the next pulse comes when sclang's answer says, not one beat of the graph after it
		long[] pulseLateMs = { Long.MIN_VALUE };
		// pulseLateMs is a one-element array so that the anonymous processor can write to it, and
		// MIN_VALUE marks it as not measured, which fails the assertion if it never changes. The
		// processor runs on /resumeBeatGraph, waits for the line to step to another beat, and
		// records how far that step misses the delay given in beats by argument 1.
		_core.getOSCMsgListener().addProcessor(new OSCMsgProcessor() {
			public boolean canHandleOSCMsg(String name) {
				return name.equals("/resumeBeatGraph");
			}

			public void processOSCMsg(OSCMessage msg) {
				long resumed = System.currentTimeMillis();
				try {
					int beatIndex = SceneFixture.field(graph.getGraphLine(), "_currBeatIndex");
					// Polls the private _currBeatIndex every 2 ms, and on any exception it gives
					// up and leaves the value unmeasured.
					while (beatIndex == (int) SceneFixture.field(graph.getGraphLine(), "_currBeatIndex")) {
						Thread.sleep(2);
					}
				} catch (Exception e) {
					return;
				}
				pulseLateMs[0] = System.currentTimeMillis() - resumed - MusicTools.beats2ms(Float.parseFloat(msg.getArg(1).toString()));
			}
		});
		// Releasing ends the improvisation, and sclang then answers with /resumeBeatGraph.
		_scene.release(0, 0.05f, InputEvent.CTRL_DOWN_MASK);
		SceneFixture.waitFor(() -> pulseLateMs[0] != Long.MIN_VALUE, 3000);
		assertTrue(((BeatGraphLine) graph.getGraphLine()).getBeatTiming().getEnable(), "no /resumeBeatGraph from sclang");
		// The step may come at most 150 ms off the delay that sclang sent.
		assertEquals(0, pulseLateMs[0], 150);
		// The improvised synth must be gone from the standard group.
		assertTrue(waitForSynths(_core.getSCStdGrp().getNodeID(), List::isEmpty));
	}

	@Test
	@Order(7)
	public void job7_movedGraphIsHeardAndDeletedGraphStops() throws Exception {
		// the line between the first beat and the edited one
		_scene.press(-2, -2.5f, 0, 1);
		// Dragging the line one unit to the right moves its first beat from x -3 to x -2.
		_scene.drag(-1.5f, -2.5f, 0);
		_scene.drag(-1, -2.5f, 0);
		_scene.release(-1, -2.5f, 0);
		// the first beat moved one unit to the right: pan -2 / 5
		assertTrue(waitForSynth(layerGroup(), s -> Math.abs((Float) s.get("pan") + 0.4f) < 0.02));

		// Pressing Delete while the line is held removes the whole graph, and its synths must then
		// vanish from the layer's group.
		_scene.press(-1, -2.5f, 0, 1);
		_scene.drag(-1, -2.4f, 0);
		_scene.key(KeyEvent.VK_DELETE, 0);
		_scene.release(-1, -2.4f, 0);
		assertTrue(_core.getCurrLayer().getGraphs().isEmpty());
		assertTrue(waitForSynths(layerGroup(), List::isEmpty));
	}

	@Test
	@Order(9)
	public void job9_synthGraphPlaysAndFollowsModulator() throws Exception {
		// Page Down switches to a new layer, which must get a group of its own on the server,
		// distinct from layer 0's.
		_scene.key(KeyEvent.VK_PAGE_DOWN, 0);
		assertNotEquals(_core.getLayerSet().getLayer(0).getSCGroup().getNodeID(), layerGroup());
		assertNotNull(synthsIn(layerGroup()));

		// One ctrl-click, two clicks and a double click finish a synth graph, which is expected to
		// play permanently with three synths in the layer's group and an apad about 2 units from
		// the modulator.
		_scene.click(-2, 0, InputEvent.CTRL_DOWN_MASK);
		_scene.click(0, 0);
		_scene.click(2, 0);
		_scene.doubleClick(0, -2);
		SynthGraph graph = (SynthGraph) _core.getCurrLayer().getGraphs().iterator().next();
		assertEquals(SynthGraph.STATE_PERMANENTLY, graph.getState());
		assertTrue(waitForSynth(layerGroup(), s -> s.get("def").equals("synes_apad") && Math.abs((Float) s.get("modDist") - 2) < 0.1));
		assertEquals(3, synthsIn(layerGroup()).size());

		// The press lands just off the origin and the drag moves what is there to (0, 1), which is
		// three units from (0, -2) and matches the modDist now expected.
		_scene.press(0.07f, 0.07f, 0, 1);
		_scene.drag(0, 0.5f, 0);
		_scene.drag(0, 1, 0);
		_scene.release(0, 1, 0);
		assertTrue(waitForSynth(layerGroup(), s -> Math.abs((Float) s.get("modDist") - 3) < 0.1));
	}

	@Test
	@Order(11)
	public void job11_shutdownEndsSclangAndScsynth() throws Exception {
		// Exactly two SuperCollider processes, sclang and scsynth, must run as descendants of the
		// test JVM before shutdown.
		assertEquals(2, ProcessHandle.current().descendants().filter(SuperColliderTest::isSuperCollider).count());
		_core.shutdown();
		// Allows up to 10 s for both processes to exit.
		SceneFixture.waitFor(() -> ProcessHandle.current().descendants().noneMatch(SuperColliderTest::isSuperCollider), 10000);
		assertTrue(ProcessHandle.current().descendants().noneMatch(SuperColliderTest::isSuperCollider));
	}

	private static boolean isSuperCollider(ProcessHandle p) {
		// If the command is unknown it becomes "", and the process does not count.
		String cmd = p.info().command().orElse("");
		return p.isAlive() && (cmd.endsWith("/scsynth") || cmd.endsWith("/sclang"));
	}

	private int layerGroup() {
		return _core.getCurrLayer().getSCGroup().getNodeID();
	}

	private boolean waitForSynth(int group, Predicate<Map<String, Object>> synth) throws Exception {
		// Returns true once any synth in the group matches.
		return waitForSynths(group, synths -> synths.stream().anyMatch(synth));
	}

	/** polls the group's synths for up to 8 s */
	private boolean waitForSynths(int group, Predicate<List<Map<String, Object>>> synths) throws Exception {
		// If the deadline passes without a match, the result is false, and the caller's assertTrue
		// fails.
		long end = System.currentTimeMillis() + 8000;
		while (System.currentTimeMillis() < end) {
			if (synths.test(synthsIn(group))) {
				return true;
			}
			Thread.sleep(100);
		}
		return false;
	}

	/** the synths directly in the group, with their controls, from /g_queryTree; null if there is no such group */
	private static List<Map<String, Object>> synthsIn(int group) throws Exception {
		_replies.clear();
		// The 1 asks scsynth to include each synth's controls in the reply.
		_scsynth.send(new OSCMessage("/g_queryTree", new Object[] { group, 1 }));
		OSCMessage reply;
		// Skips other messages from scsynth until the tree reply or /fail arrives, and stops with
		// null after 2 s without any message.
		do {
			reply = _replies.poll(2, TimeUnit.SECONDS);
		} while (reply != null && !reply.getName().equals("/g_queryTree.reply") && !reply.getName().equals("/fail"));
		if (reply == null || reply.getName().equals("/fail")) {
			return null;
		}
		List<Map<String, Object>> synths = new ArrayList<Map<String, Object>>();
		// The reply starts with the flag and the group's ID, argument 2 is its child count, and
		// the children start at argument 3.
		int children = ((Number) reply.getArg(2)).intValue();
		int i = 3;
		for (int c = 0; c < children; c++) {
			// Each child begins with its node ID and child count. A synth has a negative count,
			// followed by its def name, its control count and the name-value pairs. For example, a
			// synth with 2 controls at i = 3 has its def at 5, the count at 6 and the pairs at 7
			// to 10, and it moves i on to 11.
			int subChildren = ((Number) reply.getArg(i + 1)).intValue();
			i += 2;
			if (subChildren >= 0) {
				continue; // a group: Synes puts none in a layer's group
			}
			Map<String, Object> synth = new HashMap<String, Object>();
			synth.put("def", reply.getArg(i));
			int controls = ((Number) reply.getArg(i + 1)).intValue();
			for (int k = 0; k < controls; k++) {
				synth.put((String) reply.getArg(i + 2 + 2 * k), reply.getArg(i + 3 + 2 * k));
			}
			i += 2 + 2 * controls;
			synths.add(synth);
		}
		return synths;
	}
}
