package net.lanmezo.synes.data;

import javax.vecmath.Vector3f;

import net.lanmezo.synes.util.MusicTools;

/**
 * This class acts as an abstraction for rhythm instrument classes. It provides some additional
 * interface functions that belong to rhythm instruments.
 */
public abstract class RhythmInstrument extends SeqInstrument {

  /**
   * Returns pitch argument from MusicTools.getPitchFromYCoord.
   * @param pos Position in 3D space.
   * @return Pitch argument.
   */
  protected float getPitchArg(Vector3f pos) {
    // Uses getPitchFromYCoord(), not the MIDI mapping that melody instruments use.
    return MusicTools.getPitchFromYCoord(pos.y);
  }

  @Override
  public boolean needsKeyboard()
  {
    return false;
  }

}
