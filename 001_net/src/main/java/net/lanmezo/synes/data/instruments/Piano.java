package net.lanmezo.synes.data.instruments;

import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;

import net.lanmezo.synes.data.MelodyInstrument;
import net.lanmezo.synes.data.SynthObj;
import net.lanmezo.synes.gui.elements.instruments.CylinderShape;
import net.lanmezo.synes.gui.elements.instruments.InstrumentShape;
import net.lanmezo.synes.gui.style.Colors;
import net.lanmezo.synes.util.MusicTools;

/**
 * Melody instrument drawn as a cylinder, with pitch taken from the height of the given position.
 */
public class Piano extends MelodyInstrument {

	public Piano() {
		_name = "synes_piano";

		_iconName = "piano.png";
		_texture = "circle.png";
		_color = Colors.white;
	}

	@Override
	public InstrumentShape createInstrumentShape(SynthObj synthData, Point3f pos) {
		return new CylinderShape(synthData, pos);
	}

	@Override
	protected float getPitchArg(Vector3f pos) {
		// Only y is read. The x and z components of pos have no effect on pitch.
		return MusicTools.getMidiFromYCoord(pos.y, 3, true);
	}

}
