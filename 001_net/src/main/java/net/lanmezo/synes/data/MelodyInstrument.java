package net.lanmezo.synes.data;

import javax.vecmath.Vector3f;

import net.lanmezo.synes.util.MusicTools;

/**
 * This class acts as an abstraction for melody instrument classes. It provides some additional
 * interface functions that belong to melody instruments.
 */
public abstract class MelodyInstrument extends SeqInstrument {

  /**
   * Returns pitch argument as MIDI value.
   * @param pos Position in 3D space.
   * @return Pitch argument.
   */
  protected float getPitchArg(Vector3f pos)
  {
    // Passes true where SynthInstrument.getYArg() passes false for the same conversion.
    return MusicTools.getMidiFromYCoord(pos.y, true);
  }

  @Override
  public boolean needsKeyboard()
  {
    return true;
  }
  
}
