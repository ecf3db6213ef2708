package net.lanmezo.synes.data.instruments;

import javax.vecmath.Point3f;

import net.lanmezo.synes.data.SynthInstrument;
import net.lanmezo.synes.data.SynthObj;
import net.lanmezo.synes.gui.elements.instruments.InstrumentShape;
import net.lanmezo.synes.gui.elements.instruments.TriangleShape;
import net.lanmezo.synes.gui.style.Colors;
import net.lanmezo.synes.util.MusicTools;

public class Noise extends SynthInstrument {

    public Noise() {
        _name = "synes_noise";
        _iconName = "noise.png";
        _texture = "triangle.png";
        _color = Colors.blue;
    }

    @Override
    public boolean needsKeyboard() {
        return false;
    }

    public InstrumentShape createInstrumentShape(SynthObj synthData, Point3f pos) {
        return new TriangleShape(synthData, pos);
    }

    @Override
    protected float getYArg(SynthObj synth) {
        return MusicTools.getPitchFromYCoord(synth.getInstrumentShape().getAbsPos().y);
    }

}
