package net.lanmezo.synes.data;

import javax.vecmath.Point3f;

import net.lanmezo.synes.gui.elements.instruments.InstrumentShape;
import net.lanmezo.synes.gui.elements.instruments.PentagonShape;
import net.lanmezo.synes.gui.style.Colors;

/**
 * A Modulator is a SynthObj with its own placeholder instrument and a pentagon shape.
 * This class makes creating such a SynthObj easier.
 */
public class Modulator extends SynthObj {
  
  public Modulator(float strength, Point3f pos)
  {
    // The null instrument is replaced just below by assigning _instrument directly.
    super(null, strength); //TODO: this still sucks, a SynthObj should always be part of an Instrument!!!
    
    // Placeholder instrument: every argument reads as 0.0f and createInstrumentShape() returns
    // null, so the shape is built directly below.
    _instrument = new AbstractInstrument() {
      @Override
      public boolean needsKeyboard()
      {
        return false;
      }

      @Override
      public float getValueForArg(String argName, SynthObj synthData)
      {
        return 0.0f;
      }

      @Override
      public InstrumentShape createInstrumentShape(SynthObj synthObj, Point3f pos)
      {
        return null;
      }
    };
    
    _instrument.setColor(Colors.white);
    _instrument.setTexture("pentagon.png");
    
    PentagonShape shape = new PentagonShape(this, pos);
    // Picking ignores the modulator's shape.
    shape.getPrimitive().setPickable(false);
    setInstrumentShape(shape);
  }
  
}
