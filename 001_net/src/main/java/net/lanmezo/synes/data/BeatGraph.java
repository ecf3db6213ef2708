package net.lanmezo.synes.data;

/**
 * A BeatGraph is a list of related beats.
 */
public class BeatGraph extends AbstractGraph {

  /**
   * Represents opened state. Beats of an opened graph are also sent mirrored (back to the start).
   */
  public static final int STATE_OPENED = 0;

  /**
   * Represents closed state. Beats of a closed graph are sent without mirrored beats.
   */
  public static final int STATE_CLOSED = 1;

  /**
   * Constructor initializes member attributes (default state is STATE_OPENED).
   */
  public BeatGraph()
  {
    super(STATE_OPENED);
  }

  /**
   * Returns beat at index position. Casts get(index) from ArrayList to Beat object.
   * @param index position of beat to return.
   * @return Beat at index index.
   */
  public Beat getBeat(int index)
  {
    return (Beat)get(index);
  }

  /**
   * Generates OSC data in order to send this entire BeatGraph to sc server.
   * @return Object[] Object array with all OSC messages for this BeatGraph.
   */
  public Object[] generateOSCData(int groupID)
  {
    int extra = 0;
    
    int len = size(); //length of graph
    
    // construct header of osc messages
    String msgHeader = (groupID <= 0 ? "updateBeat" : "addBeat") + ";" + _id + ";" + groupID + ";";

    //count extra nodes (i.e. mirrored nodes if we are opened)
    if(getState() == BeatGraph.STATE_OPENED){
      // When opened, beats len-2 down to 1 are sent again in reverse after the last beat; the
      // first and last beats are not repeated. With 2 or fewer beats nothing is mirrored.
      extra = len > 2 ? len - 2 : 0;
    }

    Object[] data = new Object[len + extra];

    // i is left at len after the first loop, so mirrored entries continue numbering from there.
    int i = 0;

    //first handle normal nodes
    for(i = 0; i < len; i++){
      data[i] = msgHeader + i + ";" + getBeat(i).constructOSCMsgPart();
    }

    //end then handle extra (mirrored) nodes if state says so
    if(getState() == BeatGraph.STATE_OPENED && len > 2){
      int c = 0;
      for(int ib = len - 2; ib > 0; ib--){
        // Example with len 4: entries 0-3 are the beats, entry 4 is beat 2 with beat 1's duration,
        // and entry 5 is beat 1 with beat 0's duration.
        data[i + c] = msgHeader + (i + c) + ";" + getBeat(ib).constructOSCMsgPart(getBeat(ib - 1).getDur());
        c++;
      }
    }
    
    return data;
  }

}
