package net.lanmezo.synes.util;

import net.lanmezo.synes.gui.SceneCore;
import net.lanmezo.synes.gui.elements.GroundShape;
import net.lanmezo.synes.gui.elements.Keyboard;

/**
 * Maps positions on the ground to musical values.
 */
public class MusicTools {

	/**
	 * @return -1 (left edge of the ground) .. 1 (right edge)
	 */
	public static float getPanFromXCoord(float x) {
		return x / (GroundShape.GROUND_SIZE_X / 2);
	}

	/**
	 * @return -1 (front edge of the ground) .. 1 (back edge)
	 */
	public static float getPitchFromYCoord(float y) {
		return y / (GroundShape.GROUND_SIZE_Y / 2);
	}

	public static float getMidiFromYCoord(float y, boolean onKey) {
		return getMidiFromYCoord(y, 0, onKey);
	}

	/**
	 * MIDI note of the ground keyboard at y. Its lowest key is the C of the given octave (C0 = 12).
	 * 
	 * @param onKey true: the note of the key under y; false: the pitch between the keys, unrounded
	 */
	public static float getMidiFromYCoord(float y, int octave, boolean onKey) {
		float key = (y + GroundShape.GROUND_SIZE_Y / 2) / Keyboard.getKeyWidth();
		if (onKey) {
			key = (float) Math.floor(key);
		}
		return 12 * (octave + 1) + key;
	}

	/**
	 * @return the length of the given number of beats in ms, at the current tempo
	 */
	public static long beats2ms(float beats) {
		return Math.round(beats * 60000 / SceneCore.getBpm());
	}
}
