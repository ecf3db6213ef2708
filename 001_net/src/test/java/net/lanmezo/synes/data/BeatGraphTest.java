/*
 * Checks the OSC strings that a three-beat graph and its beats produce. The fields build one graph
 * of bass, snare and bass beats through GraphDataFixture, and JUnit 5 creates a new test instance
 * for each method, so every test starts from a fresh graph. An open graph is expected to send
 * addBeat strings in forth-and-back order, and a closed one updateBeat strings in plain order.
 */
package net.lanmezo.synes.data;

import static net.lanmezo.synes.data.GraphDataFixture.beat;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import net.lanmezo.synes.data.instruments.Bass;
import net.lanmezo.synes.data.instruments.Snare;
import net.lanmezo.synes.gui.elements.BeatGraphLine;

/**
 * The messages that tell sclang a beat graph: an open graph is played forth and back (its inner beats
 * mirrored), a closed one in a loop.
 */
public class BeatGraphTest {
	private BeatGraph _graph = new BeatGraph();
	/**
	 * At x -5 the pan is -1, and y -2.95 lies on key 0, which the bass plays as MIDI 24. The third
	 * beat at y 2.95 is key 59, so 24 + 59 = 83.
	 */
	private Beat _first = beat(_graph, new Bass(), 1, -5, -2.95f);
	private Beat _second = beat(_graph, new Snare(), 0.5f, 0, 0);
	private Beat _third = beat(_graph, new Bass(), 2, 5, 2.95f);
	private String _id = String.valueOf(_graph.getId());

	@Test
	public void openGraphSendsItsInnerBeatsMirrored() {
		// Three beats give 2 × 3 − 2 = 4 slots, indexed 0 to 3, and the number passed in reappears
		// as the third field of each string.
		assertArrayEquals(new Object[] {
				"addBeat;" + _id + ";1000;0;1.00,synes_bass,0.1,1.0,24.0,-1.0",
				"addBeat;" + _id + ";1000;1;0.50,synes_snare,0.1,1.0,0.0,0.0",
				"addBeat;" + _id + ";1000;2;2.00,synes_bass,0.1,1.0,83.0,1.0",
				// back to the first: the second beat again, with the first beat's duration
				"addBeat;" + _id + ";1000;3;1.00,synes_snare,0.1,1.0,0.0,0.0" },
				_graph.generateOSCData(1000));
		// A beat with a mirror sends one update for its own slot and one for the mirrored slot.
		assertArrayEquals(new Object[] { "updateBeat;" + _id + ";0;1;0.50,synes_snare,0.1,1.0,0.0,0.0",
				"updateBeat;" + _id + ";0;3;1.00,synes_snare,0.1,1.0,0.0,0.0" }, _second.generateOSCUpdate());
		// the first beat has no mirror
		assertArrayEquals(new Object[] { "updateBeat;" + _id + ";0;0;1.00,synes_bass,0.1,1.0,24.0,-1.0" },
				_first.generateOSCUpdate());
	}

	@Test
	public void openGraphOfOneBeatPlaysItAgainAndAgain() {
		BeatGraph graph = new BeatGraph();
		beat(graph, new Bass(), 1, 0, 0);
		BeatGraphLine line = (BeatGraphLine) graph.getGraphLine();
		// initGraph hands the line its graph before beat() is called.
		line.initGraph(graph);
		for (int i = 0; i < 3; i++) {
			// A lone beat of duration 1 has nothing to mirror, so each call returns its 1000 ms
			// again instead of running out.
			assertEquals(1000, line.beat());
		}
	}

	@Test
	public void closedGraphSendsEachBeatOnce() {
		// Once closed, the graph sends every beat once with no mirrored slot, and a beat's update
		// names only its own index.
		_graph.setState(BeatGraph.STATE_CLOSED);
		assertArrayEquals(new Object[] {
				"updateBeat;" + _id + ";0;0;1.00,synes_bass,0.1,1.0,24.0,-1.0",
				"updateBeat;" + _id + ";0;1;0.50,synes_snare,0.1,1.0,0.0,0.0",
				"updateBeat;" + _id + ";0;2;2.00,synes_bass,0.1,1.0,83.0,1.0" },
				_graph.generateOSCData(0));
		assertArrayEquals(new Object[] { "updateBeat;" + _id + ";0;1;0.50,synes_snare,0.1,1.0,0.0,0.0" },
				_second.generateOSCUpdate());
	}
}
