package net.lanmezo.synes.data;

import java.security.InvalidParameterException;

/**
 * A SynthGraph is a list of related synth objects. It also holds at maximum 1 modulator.
 */
public class SynthGraph extends AbstractGraph {
  
  /**
   * Represents permanent state.
   */
  public static final int STATE_PERMANENTLY = 10;
  
  /**
   * Represents impro state.
   */
  public static final int STATE_IMPRO = 11;
  
  private Modulator _mod = null;
  
  /**
   * Constructor sets state to STATE_PERMANENTLY.
   */
  public SynthGraph()
  {
    // New synth graphs start permanent.
    super(STATE_PERMANENTLY);
  }
  
  /**
   * Adds a modulator to this SynthGraph. Only a single modulator is allowed!
   * Also adds modulator to SynthGraph itself (so it resembles an actual node).
   * Otherwise throw InvalidParameterException when modulator is not null.
   * @param mod Modulator object to be added.
   */
  public void addModulator(Modulator mod)
  {
    // A second call throws and keeps the first modulator.
    if(_mod != null)
      throw new InvalidParameterException("Cannot add another modulator. One already exists!");
    
    _mod = mod;
    // The modulator is also a node of the list, so size() and indexes include it.
    add(mod);
  }
  
  /**
   * Adds a SynthObj to this SynthGraph.
   * @param synth SynthObj to be added.
   */
  public void addSynthObj(SynthObj synth)
  {
    add(synth);
  }
  
  /**
   * Returns the SynthObj at the given position.
   * @param index index in this SynthGraph.
   * @return SynthObj at the given position (may be the modulator).
   */
  public SynthObj getSynthObj(int index)
  {
    // Throws ClassCastException if something other than a SynthObj was added through the ArrayList
    // methods.
    return (SynthObj)get(index);
  }
  
  /**
   * Returns the modulator of this SynthGraph (null means there's no modulator for this graph).
   * @return Modulator of this SynthGraph.
   */
  public Modulator getModulator()
  {
    return _mod;
  }
  
}
