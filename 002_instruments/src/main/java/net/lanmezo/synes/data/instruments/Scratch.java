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

        _synthArgs = new String[] { "x", "y", "amp" };
        _modArgs = new String[] { "x", "y", "amp", "modX", "modY", "modAmp" };
    }

    @Override
    public boolean needsKeyboard() {
        return false;
    }

    public InstrumentShape createInstrumentShape(SynthObj synthData, Point3f pos) {
        return new TriangleShape(synthData, pos);
    }

    @Override
    public float getModValueForArg(String argName, SynthObj synth, Modulator mod) {
        if (argName.equals("modX")) {
            return (MusicTools.getPanFromXCoord(mod.getAbsPos().x) + 1f) / 2f;
        } else if (argName.equals("modY")) {
            return (MusicTools.getPitchFromYCoord(mod.getAbsPos().y) + 1f) / 2f;
        } else if (argName.equals("modAmp")) {
            return mod.getAmp();
        } else {
            return getValueForArg(argName, synth);
        }
    }

    @Override
    protected float getYArg(SynthObj synth) {
        return MusicTools.getPitchFromYCoord(synth.getInstrumentShape().getAbsPos().y);
    }
}
