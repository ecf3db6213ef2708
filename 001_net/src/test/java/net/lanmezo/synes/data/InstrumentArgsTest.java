/*
 * Places beats, synth objects and modulators with the fixture and compares the float arrays each
 * instrument builds for its synth, within 1e-4. The ground spans x -5 to 5 and y -3 to 3, so pan
 * is x / 5, and pitch is either the MIDI note of the keyboard key under y or the range y / 3.
 */
package net.lanmezo.synes.data;

import static net.lanmezo.synes.data.GraphDataFixture.beat;
import static net.lanmezo.synes.data.GraphDataFixture.modulator;
import static net.lanmezo.synes.data.GraphDataFixture.synth;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import javax.vecmath.Point3f;

import org.junit.jupiter.api.Test;

import net.lanmezo.synes.data.instruments.Apad;
import net.lanmezo.synes.data.instruments.Hihat;
import net.lanmezo.synes.data.instruments.Noise;
import net.lanmezo.synes.data.instruments.Piano;
import net.lanmezo.synes.data.instruments.Scratch;

/**
 * The control values that the instruments give their synths, from the objects' places on the ground.
 */
public class InstrumentArgsTest {

	@Test
	public void seqInstrumentsSendPitchAsMidiOrAsRange() {
		BeatGraph graph = new BeatGraph();
		Piano piano = new Piano();
		// At x 2.5 the pan is 0.5, and y -2.95 is key 0, which the piano gives as MIDI 48.
		Beat melody = beat(graph, piano, 1, 2.5f, -2.95f);
		// The hihat sends pitch as a range, 1.5 / 3 = 0.5, and its pan is -2.5 / 5 = -0.5.
		Beat rhythm = beat(graph, new Hihat(), 1, -2.5f, 1.5f);

		// amp, sustain, pitch, pan
		assertArrayEquals(new float[] { 0.1f, 1, 48, 0.5f }, piano.getAllSynthValues(melody), 1e-4f);
		assertArrayEquals(new float[] { 0.1f, 1, 0.5f, -0.5f }, rhythm.getInstrument().getAllSynthValues(rhythm), 1e-4f);
		// The duration is formatted with two decimals and followed by the synth name. The
		// improvised values after it put x -5 at pan -1 and y 2.95 on key 59, so the pitch is 48 +
		// 59.
		assertArrayEquals(new Object[] { "1.00", "synes_piano" }, piano.getExtraSeqValues(melody));
		// improvised: pan, pitch at the pointer
		assertArrayEquals(new float[] { -1, 48 + 59 }, piano.getAllModValues(new Point3f(-5, 2.95f, 0)), 1e-4f);
	}

	@Test
	public void synthInstrumentsAddTheModulator() {
		SynthGraph graph = new SynthGraph();
		Apad apad = new Apad();
		SynthObj synth = synth(graph, apad, -5, -2.95f);
		Modulator mod = modulator(graph, 0, 0);
		// modDist comes from this set distance, not from the positions of the synth and the
		// modulator. x -5 gives -1, and y -2.95 gives key 0 as MIDI 36 for the pad.
		synth.setDistance(1.5f);

		// x, y, amp
		assertArrayEquals(new float[] { -1, 36, 0.1f }, apad.getAllSynthValues(synth), 1e-4f);
		// x, y, amp, modDist, modAmp
		assertArrayEquals(new float[] { -1, 36, 0.1f, 1.5f, 0.3f }, apad.getAllModValues(synth, mod), 1e-4f);

		SynthObj noise = synth(new SynthGraph(), new Noise(), 0, 3);
		// Noise sends y as a range, 3 / 3 = 1.
		assertArrayEquals(new float[] { 0, 1, 0.1f }, noise.getInstrument().getAllSynthValues(noise), 1e-4f);
	}

	@Test
	public void scratchTakesTheModulatorsPlace() {
		SynthGraph graph = new SynthGraph();
		Scratch scratch = new Scratch();
		SynthObj synth = synth(graph, scratch, 0, -1.5f);
		// The synth at x 0 and y -1.5 gives 0 and -1.5 / 3 = -0.5, the modulator at x 5 gives modX
		// 1, and modAmp 0.3 comes from the fixture.
		Modulator mod = modulator(graph, 5, -3);

		// x, y, amp, modX, modY, modAmp
		assertArrayEquals(new float[] { 0, -0.5f, 0.1f, 1, 0, 0.3f }, scratch.getAllModValues(synth, mod), 1e-4f);
	}
}
