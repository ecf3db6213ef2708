package net.lanmezo.synes.data.instruments;

import javax.vecmath.Point3f;

import net.lanmezo.synes.data.RhythmInstrument;
import net.lanmezo.synes.data.SynthObj;
import net.lanmezo.synes.gui.elements.instruments.InstrumentShape;
import net.lanmezo.synes.gui.elements.instruments.PentagonShape;
import net.lanmezo.synes.gui.style.Colors;

public class Hihat extends RhythmInstrument {

    public Hihat() {
        _name = "synes_hihat";
        _iconName = "hihat.png";
        _texture = "pentagon.png";
        _color = Colors.yellow;
    }

    public InstrumentShape createInstrumentShape(SynthObj synthData, Point3f pos) {
        return new PentagonShape(synthData, pos);
    }

}
