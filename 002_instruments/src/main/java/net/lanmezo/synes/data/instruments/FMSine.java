package net.lanmezo.synes.data.instruments;

import javax.vecmath.Point3f;

import net.lanmezo.synes.data.SynthInstrument;
import net.lanmezo.synes.data.SynthObj;
import net.lanmezo.synes.gui.elements.instruments.CylinderShape;
import net.lanmezo.synes.gui.elements.instruments.InstrumentShape;
import net.lanmezo.synes.gui.style.Colors;
import net.lanmezo.synes.util.MusicTools;

public class FMSine extends SynthInstrument {

    public FMSine() {
        _name = "synes_fmsine";
        _iconName = "fmsine.png";
        _texture = "circle.png";
        _color = Colors.green;
    }

    public InstrumentShape createInstrumentShape(SynthObj synthData, Point3f pos) {
        return new CylinderShape(synthData, pos);
    }

    @Override
    protected float getYArg(SynthObj synth) {
        return MusicTools.getMidiFromYCoord(synth.getInstrumentShape().getAbsPos().y, 3, true);
    }

}
