/*
 * Pairs a Java 3D branch for drawing with a map of graphs keyed by graph id and an optional
 * SuperCollider group. The BranchGroup holds a single TransformGroup, so setHeight moves
 * everything added under getLayerTG along z.
 */
package net.lanmezo.synes.data;

import de.sciss.jcollider.Group;

import java.util.Collection;
import java.util.HashMap;

import javax.media.j3d.BranchGroup;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Vector3f;

/**
 * Layers create a visual space in the z axis.
 * Layers come in different types: sequencer or synthesizer.
 */
public class Layer {

  public static final int TYPE_SEQUENCER = 0;
  public static final int TYPE_SYNTH = 1;

  private int _id;
  /**
   * Keyed by each graph's getId(), so adding a graph whose id is already present replaces the
   * earlier one.
   */
  private HashMap<Integer, AbstractGraph> _graphs;

  private TransformGroup _layerTG;
  private BranchGroup _layerBG;

  private int _type = TYPE_SEQUENCER;

  private Group _scGroup = null;

  public Layer(int id, int type)
  {
    _id = id;
    _type = type;
    _graphs = new HashMap<Integer, AbstractGraph>();

    _layerTG = new TransformGroup();
    // Capabilities must be set before the branch goes live, so children can still be added,
    // removed and made pickable afterwards.
    _layerTG.setCapability(TransformGroup.ALLOW_CHILDREN_EXTEND);
    _layerTG.setCapability(TransformGroup.ALLOW_CHILDREN_WRITE);
    _layerTG.setCapability(TransformGroup.ALLOW_PICKABLE_WRITE);

    _layerBG = new BranchGroup();
    // ALLOW_DETACH lets the whole layer be taken out of a live scene.
    _layerBG.setCapability(BranchGroup.ALLOW_DETACH);
    _layerBG.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);
    _layerBG.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
    _layerBG.setCapability(BranchGroup.ALLOW_PICKABLE_WRITE);

    _layerBG.addChild(_layerTG);
  }

  public int getId()
  {
    return _id;
  }

  public int getType()
  {
    return _type;
  }

  public void setType(int type)
  {
    _type = type;
  }

  public void addGraph(AbstractGraph graph)
  {
    _graphs.put(graph.getId(), graph);
  }

  public void removeGraph(int id)
  {
    _graphs.remove(id);
  }

  public Collection<AbstractGraph> getGraphs()
  {
    // A view backed by the map, so later adds and removes show through it.
    return _graphs.values();
  }

  public AbstractGraph getGraph(int id)
  {
    return _graphs.get(id);
  }

  public TransformGroup getLayerTG()
  {
    return _layerTG;
  }

  public BranchGroup getLayerBG()
  {
    return _layerBG;
  }

  public void setSCGroup(Group g)
  {
    _scGroup = g;
  }

  public Group getSCGroup()
  {
    return _scGroup;
  }

  public void setHeight(float h)
  {
    Transform3D t3d = new Transform3D();
    // Each call replaces the previous transform: setHeight(2f) then setHeight(1f) leaves the layer
    // at z = 1.
    t3d.setTranslation(new Vector3f(0f, 0f, h));

    _layerTG.setTransform(t3d);
  }

}
