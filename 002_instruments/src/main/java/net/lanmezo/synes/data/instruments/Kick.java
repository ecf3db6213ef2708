package net.lanmezo.synes.data.instruments;

import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;

import net.lanmezo.synes.data.MelodyInstrument;
import net.lanmezo.synes.data.SynthObj;
import net.lanmezo.synes.gui.elements.instruments.InstrumentShape;
import net.lanmezo.synes.gui.elements.instruments.TriangleShape;
import net.lanmezo.synes.gui.style.Colors;
import net.lanmezo.synes.util.MusicTools;

public class Kick extends MelodyInstrument {

    public Kick() {
        _name = "synes_kick";
        _iconName = "kick.png";
        _texture = "triangle.png";
        _color = Colors.green;
    }

    public InstrumentShape createInstrumentShape(SynthObj synthData, Point3f pos) {
        return new TriangleShape(synthData, pos);
    }

    @Override
    protected float getPitchArg(Vector3f pos) {
        return MusicTools.getMidiFromYCoord(pos.y, 0, true);
    }

}
