package net.lanmezo.synes.data.instruments;

import javax.vecmath.Point3f;

import net.lanmezo.synes.data.SynthInstrument;
import net.lanmezo.synes.data.SynthObj;
import net.lanmezo.synes.gui.elements.instruments.BoxShape;
import net.lanmezo.synes.gui.elements.instruments.InstrumentShape;
import net.lanmezo.synes.gui.style.Colors;
import net.lanmezo.synes.util.MusicTools;

/**
 * Defines the blip synth instrument, drawn as an orange box with the box texture, whose y argument
 * comes from the shape's absolute height.
 */
public class Blip extends SynthInstrument {

	public Blip() {
		_name = "synes_blip";

		_iconName = "blip.png";
		_texture = "box.png";
		_color = Colors.orange;
	}

	@Override
	public InstrumentShape createInstrumentShape(SynthObj synthData, Point3f pos) {
		return new BoxShape(synthData, pos);
	}

	@Override
	protected float getYArg(SynthObj synth) {
		// Same mapping as Apad and Stream, with 2 as the middle argument, so only the shape and
		// colour tell these apart.
		return MusicTools.getMidiFromYCoord(synth.getInstrumentShape().getAbsPos().y, 2, true);
	}

}
