/*
 * Builds beats, synth objects and modulators and wires them into their graphs as the tests need.
 * Each object gets an instrument shape at (x, y, 0) on the ground, and a graph gets a line with no
 * scene behind it on first use. A beat is chained to the graph's last beat before it is added.
 */
package net.lanmezo.synes.data;

import javax.vecmath.Point3f;

import net.lanmezo.synes.gui.elements.BeatGraphLine;
import net.lanmezo.synes.gui.elements.SynthGraphLine;

/**
 * Builds graphs the way the picking controllers do, with their shapes at given ground positions.
 */
public class GraphDataFixture {

	public static Beat beat(BeatGraph graph, Instrument instr, float dur, float x, float y) {
		// Amp 0.1 and sustain 1.0 are the values that the expected OSC strings and argument arrays
		// carry.
		Beat beat = new Beat(instr, dur, 0.1f, 1.0f);
		beat.setInstrumentShape(instr.createInstrumentShape(beat, new Point3f(x, y, 0)));
		if (graph.getGraphLine() == null) {
			graph.setGraphLine(new BeatGraphLine(null));
		}
		// Linking happens before add, so size() - 1 is still the previous last beat, and the first
		// beat stays without a predecessor.
		if (graph.size() > 0) {
			Beat prev = graph.getBeat(graph.size() - 1);
			beat.setPrevBeat(prev);
			prev.setNextBeat(beat);
		}
		graph.add(beat);
		beat.setGraph(graph);
		return beat;
	}

	public static SynthObj synth(SynthGraph graph, Instrument instr, float x, float y) {
		SynthObj synth = new SynthObj(instr, 0.1f);
		synth.setInstrumentShape(instr.createInstrumentShape(synth, new Point3f(x, y, 0)));
		add(graph, synth);
		return synth;
	}

	public static Modulator modulator(SynthGraph graph, float x, float y) {
		// 0.3 is the modAmp that the tests expect.
		Modulator mod = new Modulator(0.3f, new Point3f(x, y, 0));
		graph.addModulator(mod);
		mod.setGraph(graph);
		return mod;
	}

	private static void add(SynthGraph graph, SynthObj synth) {
		if (graph.getGraphLine() == null) {
			graph.setGraphLine(new SynthGraphLine(null));
		}
		graph.addSynthObj(synth);
		synth.setGraph(graph);
	}
}
