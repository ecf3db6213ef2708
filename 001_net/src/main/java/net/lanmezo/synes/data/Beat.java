package net.lanmezo.synes.data;

/**
 * A Beat is a SynthObj that is part of a sequence and therefore holds duration and other
 * sequencer specific properties.
 * Each beat holds references to its previous and next beat and implements the Cloneable interface
 * in order to provide cloning at the BeatGraph layer.
 */
public class Beat extends SynthObj implements Cloneable {

  private float _sustain;
  private float _dur;
  private Beat _prevBeat = null;
  private Beat _nextBeat = null;

  /**
   * Constructor just sets members using superclass constructor and own members.
   */
  public Beat(Instrument instrument, float dur, float amp, float sustain)
  {
    super(instrument, amp);
    
    _dur = dur;
    _sustain = sustain;
  }

  /**
   * Returns reference to previous beat in sequence.
   * @return Beat reference to previous beat in sequence.
   */
  public Beat getPrevBeat()
  {
    return _prevBeat;
  }

  /**
  * Sets reference to previous beat in sequence (this does not alter the previous beat!).
  * @param prevBeat Beat reference to set as previous beat.
  */
  public void setPrevBeat(Beat prevBeat)
  {
    _prevBeat = prevBeat;
  }

  /**
   * Returns reference to next beat in sequence.
   * @return Beat reference to next beat in sequence.
   */
  public Beat getNextBeat()
  {
    return _nextBeat;
  }

  /**
   * Sets reference to next beat in sequence (this does not alter the next beat!).
   * @param nextBeat Beat reference to set as next beat.
   */
  public void setNextBeat(Beat nextBeat)
  {
    _nextBeat = nextBeat;
  }

  /**
   * Returns duration of beat (in Seconds).
   * @return duration of beat (in Seconds).
   */
  public float getDur()
  {
    return _dur;
  }

  /**
   * Sets duration of beat (in Seconds).
   * @param dur duration of beat (in Seconds).
   */
  public void setDur(float dur)
  {
    _dur = dur;
  }

  /**
   * Returns sustain of beat (in Seconds).
   * @return sustain of beat (in Seconds).
   */
  public float getSustain()
  {
    return _sustain;
  }

  /**
   * Sets sustain of beat (in Seconds).
   * @param sustain of beat (in Seconds).
   */
  public void setSustain(float sustain)
  {
    _sustain = sustain;
  }

  /**
   * Creates the OSC message part for this beat. It contains instrument name
   * and all synth argument values.
   * @return String with argument values of beat.
   */
  public String constructOSCMsgPart()
  {
    return constructOSCMsgPart(_dur);
  }

/**
   * Creates the OSC message part for this beat with the specified duration.
   * It contains instrument name and all synth argument values.
   * @param customDur duration to be used for this beat.
   * @return String with argument values of beat.
   */
  public String constructOSCMsgPart(float customDur)
  {
    // getExtraSeqValues() and getAllSynthValues() read the duration through getDur(). So customDur
    // is stored in _dur for those two calls only, and the old value is put back at 450.
    float oldDur = _dur;
    _dur = customDur; //TODO: this should be done better (without temporarily switching durations of this beat)

    // The cast requires a SeqInstrument. A beat holding any other instrument throws
    // ClassCastException here.
    Object[] extraSeqValues = ((SeqInstrument)getInstrument()).getExtraSeqValues(this);
    float[] values = getInstrument().getAllSynthValues(this);

    _dur = oldDur;

    // Extra values come first, each followed by a comma, then the synth values. For example dur
    // 0.5, amp 0.8, sustain 0.2, pitch 60, pan 0 gives "0.50,<instrument name>,0.8,0.2,60.0,0.0".
    String msg = "";
    
    for(int i = 0; i < extraSeqValues.length; i++){
      msg += extraSeqValues[i] + ",";
    }

    for(int i = 0; i < values.length; i++){
      msg += values[i];

      if(i < values.length - 1){
        msg += ",";
      }
    }

    return msg;
  }

/**
 * Generates OSC message for updating this beat at sector level.
 * @return OSC message for beat update.
 */
  public Object[] generateOSCUpdate()
  {
    // Group id 0 is fixed here, so this always sends an update, never an add.
    String msgHeader = "updateBeat;" + _graph.getId() + ";0;";
    
    Object[] data;
    
    // A second message exists only when the graph is opened and this beat has both neighbours. The
    // first and last beats have no mirrored copy.
    if(_graph.getState() == BeatGraph.STATE_OPENED && _prevBeat != null && _nextBeat != null){
      data = new Object[2];
    }else{
      data = new Object[1];
    }
    
    data[0] = msgHeader + _graph.indexOf(this) + ";" + constructOSCMsgPart();

    //the following bit of code updates over the beat 'mirror' line if a graph is opened (so should be used with care)
    //NOTE: this only will update a beat if prev and next beat are on the mirrored sequence, though
    if(_graph.getState() == BeatGraph.STATE_OPENED){
      if(_prevBeat != null && _nextBeat != null){
        int lastI = _graph.size() - 1;

        // The mirrored position matches BeatGraph.generateOSCData(). With 5 beats (lastI 4), beat
        // 1 is mirrored at 2*4-1 = 7 and beat 3 at 5. The mirrored copy uses the previous beat's
        // duration, as generateOSCData() does.
        data[1] = msgHeader + (2 * lastI - _graph.indexOf(this)) + ";" + constructOSCMsgPart(_prevBeat.getDur());
      }
    }
    
    return data;
  }
  
}
