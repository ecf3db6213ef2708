/*
 * Defines the scratch synth instrument, drawn as a turquoise triangle without a keyboard. It
 * declares its own argument names and adds three modulator-derived arguments. getModValueForArg
 * computes those three from the modulator and hands any other name to the inherited
 * getValueForArg.
 */
package net.lanmezo.synes.data.instruments;

import javax.vecmath.Point3f;

import net.lanmezo.synes.data.Modulator;
import net.lanmezo.synes.data.SynthInstrument;
import net.lanmezo.synes.data.SynthObj;
import net.lanmezo.synes.gui.elements.instruments.InstrumentShape;
import net.lanmezo.synes.gui.elements.instruments.TriangleShape;
import net.lanmezo.synes.gui.style.Colors;
import net.lanmezo.synes.util.MusicTools;

public class Scratch extends SynthInstrument {

	public Scratch() {
		_name = "synes_scratch";

		_iconName = "scratch.png";
		_texture = "triangle.png";
		_color = Colors.turquoise;

		// Argument names for the plain synth. The order of names may matter to whatever consumes
		// this array.
		_synthArgs = new String[] { "x", "y", "amp" };
		// Modulated form: the three plain names followed by modX, modY and modAmp, which are
		// resolved below.
		_modArgs = new String[] { "x", "y", "amp", "modX", "modY", "modAmp"};
	}

	@Override
	public boolean needsKeyboard() {
		return false;
	}

	@Override
	public InstrumentShape createInstrumentShape(SynthObj synthData, Point3f pos) {
		return new TriangleShape(synthData, pos);
	}

	@Override
	public float getModValueForArg(String argName, SynthObj synth, Modulator mod) {
		float value;

		if (argName.equals("modX")) {
			// Shifts by one and halves, so a pan of -1 gives 0, a pan of 0 gives 0.5 and a pan of
			// 1 gives 1.
			value = (MusicTools.getPanFromXCoord(mod.getAbsPos().x) + 1) / 2;
		} else if (argName.equals("modY")) {
			// Same shift and halving, applied to the pitch mapped from the modulator's absolute
			// height.
			value = (MusicTools.getPitchFromYCoord(mod.getAbsPos().y) + 1) / 2;
		} else if (argName.equals("modAmp")) {
			value = mod.getAmp();
		} else {
			// Names without the mod prefix, such as x, y and amp, come from the synth object
			// itself, not from the modulator.
			value = getValueForArg(argName, synth);
		}

		return value;
	}

	@Override
	protected float getYArg(SynthObj synth) {
		// Maps height with getPitchFromYCoord, as Noise does, so y is not a MIDI value here.
		return MusicTools.getPitchFromYCoord(synth.getInstrumentShape().getAbsPos().y);
	}
}
