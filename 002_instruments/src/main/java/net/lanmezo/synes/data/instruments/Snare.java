package net.lanmezo.synes.data.instruments;

import javax.vecmath.Point3f;

import net.lanmezo.synes.data.RhythmInstrument;
import net.lanmezo.synes.data.SynthObj;
import net.lanmezo.synes.gui.elements.instruments.BoxShape;
import net.lanmezo.synes.gui.elements.instruments.InstrumentShape;
import net.lanmezo.synes.gui.style.Colors;

public class Snare extends RhythmInstrument {

    public Snare() {
        _name = "synes_snare";
        _iconName = "snare.png";
        _texture = "box.png";
        _color = Colors.red;
    }

    public InstrumentShape createInstrumentShape(SynthObj synthData, Point3f pos) {
        return new BoxShape(synthData, pos);
    }

}
