package net.lanmezo.synes.data;

import javax.vecmath.Point3f;

import net.lanmezo.synes.util.Common3DTools;
import net.lanmezo.synes.util.MusicTools;

/**
 * This class represents an abstract synth instrument.
 */
public abstract class SynthInstrument extends AbstractInstrument {

  /**
   * _modArgs holds the arguments this instrument accepts for modification.
   */
  protected String[] _modArgs;

  /**
   * Beat messages send values in _synthArgs order: x, y, amp. Modulation arrays follow _modArgs:
   * x, y, amp, modDist, modAmp.
   */
  public SynthInstrument()
  {
    /* _synthArgs holds the arguments the corresponding synth accepts for creation */
    _synthArgs = new String[]{"x", "y", "amp"};

    /* _modArgs holds the arguments this instrument accepts for modification */
    _modArgs = new String[]{"x", "y", "amp", "modDist", "modAmp"};
  }

  @Override
  public boolean needsKeyboard()
  {
    return true;
  }

  /**
   * This class declares its own _modArgs, which hides the inherited field. The constructor fills
   * only this one, so the inherited getter would return the superclass field, which stays null.
   */
  @Override
  public String[] getModArgs()
  {
    return _modArgs;
  }

  /**
   * Returns the value for the specified argument for the specified synth or modulator object.
   * @param argName name of argument to return value for (use string provided by getSynthArgs()).
   * @param synthData SynthObj instance (beat or synth).
   * @return value for the specified argument (does nothing if argument is not recognized, returns 0.0f)
   */
  @Override
  public float getValueForArg(String argName, SynthObj synthData)
  {
    // x maps to pan via the x coordinate; y maps to a MIDI value via the y coordinate.
    if (argName.equals("x")) {
      return getXArg(synthData);
    } else if (argName.equals("y")) {
      return getYArg(synthData);
    } else if (argName.equals("amp")) {
      return synthData.getAmp();
    } else {
      return 0.0f;
    }
  }

  /**
   * Returns all modifier values (for this synth intrument) in an array.
   * @param synth SynthObj to add modulator effect to.
   * @param mod Modulator to use.
   * @return argument values in float array.
   */
  public float[] getAllModValues(SynthObj synth, Modulator mod)
  {
    float[] values = new float[_modArgs.length];

    for (int i = 0; i < _modArgs.length; i++) {
      values[i] = getModValueForArg(_modArgs[i], synth, mod);
    }

    return values;
  }

  /**
   * Returns the modulated value for the specified argument for the specified synth object.
   * @param argName name of argument to return value for (use string provided by getModArgs()).
   * @param synth SynthObj to add modulator effect to.
   * @param mod Modulator to use.
   * @return value for the specified argument (returns 0.0f if argument is not recognized)
   */
  public float getModValueForArg(String argName, SynthObj synth, Modulator mod)
  {
    // modDist reads synth.getDistance() and modAmp reads the modulator's amp, so mod must be
    // non-null for modAmp. Every other name falls back to getValueForArg().
    if (argName.equals("modDist")) {
      return synth.getDistance();
    } else if (argName.equals("modAmp")) {
      return mod.getAmp();
    } else {
      return getValueForArg(argName, synth);
    }
  }

  protected float getXArg(SynthObj synth)
  {
    // Same x-to-pan mapping that SeqInstrument uses for its pan argument.
    return MusicTools.getPanFromXCoord(synth.getInstrumentShape().getAbsPos().x);
  }

  protected float getYArg(SynthObj synth)
  {
    return MusicTools.getMidiFromYCoord(synth.getInstrumentShape().getAbsPos().y, false);
  }
  
  protected float getModDistArg(SynthObj synth, Modulator mod)
  {
    return Common3DTools.distance2D(new Point3f(synth.getInstrumentShape().getAbsPos()), new Point3f(mod.getInstrumentShape().getAbsPos()));
  }

}
