package net.lanmezo.synes.data.instruments;

import javax.vecmath.Point3f;

import net.lanmezo.synes.data.SynthInstrument;
import net.lanmezo.synes.data.SynthObj;
import net.lanmezo.synes.gui.elements.instruments.InstrumentShape;
import net.lanmezo.synes.gui.elements.instruments.PentagonShape;
import net.lanmezo.synes.gui.style.Colors;
import net.lanmezo.synes.util.MusicTools;

public class Stream extends SynthInstrument {

    public Stream() {
        _name = "synes_stream";
        _iconName = "stream.png";
        _texture = "pentagon.png";
        _color = Colors.purple;
    }

    public InstrumentShape createInstrumentShape(SynthObj synthData, Point3f pos) {
        return new PentagonShape(synthData, pos);
    }

    @Override
    protected float getYArg(SynthObj synth) {
        return MusicTools.getMidiFromYCoord(synth.getInstrumentShape().getAbsPos().y, 2, true);
    }

}
