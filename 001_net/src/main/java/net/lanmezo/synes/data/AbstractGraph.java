package net.lanmezo.synes.data;

import java.util.ArrayList;

import net.lanmezo.synes.gui.elements.AbstractGraphLine;

/**
 * A Graph is a list of related nodes. Nodes can, for example, be beats or synth data nodes.
 * A Graph also holds information about which shape should it draw.
 */
public abstract class AbstractGraph extends ArrayList {

  protected int _state;
  protected int _layerLevel;
  protected int _id;

  /**
   * AbstractGraphLine for this graph.
   */
  protected AbstractGraphLine _graphLine = null;

  /**
   * Constructor initializes member attributes with the given state.
   */
  public AbstractGraph(int state)
  {
    super();
    _state = state;
    // Pre-increment, so the first graph gets id 1. The counter is static and shared by BeatGraph
    // and SynthGraph, so their ids never repeat across the two types.
    _id = ++IdCounter.BEATGRAPH_IDS;
    // Stays -1 until setLayerLevel() is called.
    _layerLevel = -1;
  }

  /**
   * Returns AbstractGraphLine for this graph.
   * @return AbstractGraphLine.
   */
  public AbstractGraphLine getGraphLine()
  {
    // Null until setGraphLine() is called.
    return _graphLine;
  }

  /**
   * Sets AbstractGraphLine for this graph.
   * @param graphLine AbstractGraphLine.
   */
  public void setGraphLine(AbstractGraphLine graphLine)
  {
    _graphLine = graphLine;
  }

  /**
   * Returns id of this beat graph.
   * @return id of this beat graph.
   */
  public int getId()
  {
    return _id;
  }

 /**
  * Sets id of this beat graph.
  * @param id of this beat graph.
  */
  public void setId(int id)
  {
    // Only this graph changes; IdCounter is not touched, so a later generated id can equal one set
    // here.
    _id = id;
  }

  /**
   * Sets index of layer this graph is laying on.
   * @param level Layer index.
   */
  public void setLayerLevel(int level)
  {
    _layerLevel = level;
  }

  /**
   * Returns index of layer this graph is laying on.
   * @return Layer index.
   */
  public int getLayerLevel()
  {
    return _layerLevel;
  }

  /**
   * Sets current state of this beat graph.
   * @param state current state of this beat graph.
   */
  public void setState(int state)
  {
    _state = state;
  }

  /**
   * Returns current state of this beat graph.
   * @return state current state of this beat graph.
   */
  public int getState()
  {
    return _state;
  }

  /**
   * Returns the last Object in this beat graph.
   * @return the last Object in this beat graph.
   */
  public Object getLast()
  {
    // An empty graph calls get(-1), which throws IndexOutOfBoundsException.
    return get(size() - 1);
  }

}
