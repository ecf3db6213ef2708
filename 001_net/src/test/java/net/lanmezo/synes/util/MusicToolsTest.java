/*
 * Checks the mappings from ground to sound: pan is x / 5, the pitch range is y / 3, and a MIDI
 * note is 12 + 12 × octave plus the key under y. It also checks that beat durations become
 * milliseconds at SceneCore's tempo.
 */
package net.lanmezo.synes.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import net.lanmezo.synes.gui.SceneCore;

public class MusicToolsTest {

	@Test
	public void panAndPitchSpanTheGroundFromEdgeToEdge() {
		assertEquals(-1, MusicTools.getPanFromXCoord(-5), 1e-6);
		assertEquals(0, MusicTools.getPanFromXCoord(0), 1e-6);
		assertEquals(1, MusicTools.getPanFromXCoord(5), 1e-6);
		assertEquals(-1, MusicTools.getPitchFromYCoord(-3), 1e-6);
		assertEquals(0.5f, MusicTools.getPitchFromYCoord(1.5f), 1e-6);
		assertEquals(1, MusicTools.getPitchFromYCoord(3), 1e-6);
	}

	@Test
	public void midiNoteIsTheKeyboardKeyUnderY() {
		// key k of the ground keyboard lies from -3 + 0.1 k to -3 + 0.1 (k + 1)
		assertEquals(12, MusicTools.getMidiFromYCoord(-2.99f, 0, true), 1e-6);
		// Octave 3 puts key 0 at 12 + 36 = 48.
		assertEquals(48, MusicTools.getMidiFromYCoord(-2.95f, 3, true), 1e-6);
		// y -2.25 is key (−2.25 + 3) / 0.1 = 7.5, which counts as key 7 on a key, so the note is
		// 55, or 36 + 7.5 with octave 2 when off the keys.
		assertEquals(48 + 7, MusicTools.getMidiFromYCoord(-3 + 0.75f, 3, true), 1e-6);
		assertEquals(24 + 59, MusicTools.getMidiFromYCoord(2.95f, 1, true), 1e-6);
		// The overload without an octave gives the same note as octave 0.
		assertEquals(12 + 30, MusicTools.getMidiFromYCoord(0.05f, true), 1e-6);
		// between the keys when not on a key
		assertEquals(36 + 7.5f, MusicTools.getMidiFromYCoord(-3 + 0.75f, 2, false), 1e-3);
	}

	@Test
	public void beatsTakeTheirTimeAtTheSetTempo() {
		assertEquals(1000, MusicTools.beats2ms(1));
		// 1.0625 beats is 1062.5 ms, rounded to 1063.
		assertEquals(1063, MusicTools.beats2ms(1.0625f));
		// At 120 bpm a beat takes 500 ms, and since the tempo is static, finally puts the default
		// back for the other tests.
		SceneCore.setBpm(120);
		try {
			assertEquals(250, MusicTools.beats2ms(0.5f));
		} finally {
			SceneCore.setBpm(SceneCore.DEFAULT_BPM);
		}
	}
}
