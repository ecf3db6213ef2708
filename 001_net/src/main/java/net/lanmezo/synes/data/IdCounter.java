package net.lanmezo.synes.data;

/**
 * Data class holding id counters for different object types.
 */
public class IdCounter {
  public static int BEAT_IDS = 0;
  /**
   * AbstractGraph pre-increments this, so graph ids start at 1.
   */
  public static int BEATGRAPH_IDS = 0; //counter for graph ids
  public static int NODE_IDS = 10000; //counter for node ids
}
