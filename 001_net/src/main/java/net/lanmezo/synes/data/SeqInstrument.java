package net.lanmezo.synes.data;

import java.util.Locale;

import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;

import net.lanmezo.synes.util.MusicTools;

/**
 * This class represents an abstract sequencer instrument.
 */
public abstract class SeqInstrument extends AbstractInstrument {

  /**
   * _extraSeqArgs holds the arguments the corresponding synth accepts for creation
   * in sequencer related synths.
   * e.g. "dur" duration, "instrument" sends the synth name (from sc)
   * Always make sure that these always are at the front of sc args, e.g. args: '\dur', ~dur, '\instrument', ~instrument, '\amp', ~amp...
   */
  protected String[] _extraSeqArgs = {"dur", "instrument"};

  /**
   * Subclass constructors run after this one and may replace these arrays. Beat messages send the
   * values in _synthArgs order: amp, sustain, pitch, pan.
   */
  public SeqInstrument()
  {
    /* _synthArgs holds the arguments the corresponding synth accepts for creation */
    _synthArgs = new String[] {"amp", "sustain", "pitch", "pan"};
    
    /* _modArgs holds the arguments this instrument accepts for modification */
    _modArgs = new String[] {"pan", "pitch"};
  }

  /**
   * Returns extra args for sequencer synth (usually dur and instrument args).
   * @return extra args for sequencer synth.
   */
  public String[] getExtraSeqArgs()
  {
    return _extraSeqArgs;
  }

  /**
   * Returns values for extra arguments for sequencer synth (dur and instrument args, to be more precisely).
   * @param beat Beat instance to provide values for.
   * @return array with values for extra sequencer args
   */
  public Object[] getExtraSeqValues(Beat beat)
  {
    // Order must match _extraSeqArgs: dur, then name. Locale.US keeps the decimal point as '.',
    // since ',' separates values in the message. Two decimals: 0.125 becomes "0.13".
    return new Object[]{String.format(Locale.US, "%1$.2f", beat.getDur()), _name};
  }

  /**
   * Returns all modifier values (for this synth intrument) in an array.
   * @param pos Position to return values for.
   * @return argument values in float array.
   */
  public float[] getAllModValues(Point3f pos)
  {
    float[] values = new float[_modArgs.length];

    // Names not handled by getModValueForArg() give 0.0f.
    for (int i = 0; i < _modArgs.length; i++) {
      values[i] = getModValueForArg(_modArgs[i], pos);
    }

    return values;
  }

  /**
   * Returns the value for the specified argument for the specified beat object.
   * @param argName name of argument to return value for (use string provided by getSynthArgs()).
   * @param synthData SynthObj instance (beat or synth).
   * @return value for the specified argument (does nothing if argument is not recognized, returns 0.0f)
   */
  @Override
  public float getValueForArg(String argName, SynthObj synthData)
  {
    // synthData must be a Beat, or this throws ClassCastException. pan and pitch also need its
    // shape to be set.
    Beat beat = (Beat) synthData;
      
    if (argName.equals("pan")) { //calculate pan position value by considering absolute position
      return getPanArg(beat.getInstrumentShape().getAbsPos());
    } else if (argName.equals("pitch")) {
      return getPitchArg(beat.getInstrumentShape().getAbsPos());
    } else if (argName.equals("sustain")) {
      return beat.getSustain();
    } else if (argName.equals("amp")) {
      return beat.getAmp();
    } else
      return 0.0f;
  }

  /**
   * Returns the value for the specified argument for the specified beat object.
   * @param argName name of argument to return value for (use string provided by getModArgs()).
   * @param pos position (absolute) that the synth to get the value for lies at.
   * @return value for the specified argument (does nothing if argument is not recognized, returns 0.0f)
   */
  public float getModValueForArg(String argName, Point3f pos)
  {
    // pan comes from x only and pitch from y only.
    if (argName.equals("pan")) { //calculate pan position value from the given position
      return getPanArg(new Vector3f(pos));
    } else if (argName.equals("pitch")) {
      return getPitchArg(new Vector3f(pos));
    } else
      return 0.0f;
  }

  /**
   * Returns pitch argument for the given position.
   * @param pos Position in 3D space.
   * @return Pitch argument.
   */
  protected abstract float getPitchArg(Vector3f pos);
  
  /**
   * Returns pan argument in MusicTools.getPanFromXCoord function.
   * @param pos Position in 3D space.
   * @return Pan argument.
   */
  protected float getPanArg(Vector3f pos) {
    return MusicTools.getPanFromXCoord(pos.x);
  }
  
}
