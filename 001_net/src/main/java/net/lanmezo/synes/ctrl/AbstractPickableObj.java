package net.lanmezo.synes.ctrl;

import java.io.IOException;

import javax.media.j3d.Node;
import javax.vecmath.Point3f;

import net.lanmezo.synes.data.AbstractGraph;
import net.lanmezo.synes.data.Beat;
import net.lanmezo.synes.data.Layer;
import net.lanmezo.synes.data.Modulator;
import net.lanmezo.synes.data.SynthGraph;
import net.lanmezo.synes.data.SynthInstrument;
import net.lanmezo.synes.data.SynthObj;
import net.lanmezo.synes.gui.SceneCoreOSC;
import net.lanmezo.synes.gui.elements.AbstractGraphLine;
import net.lanmezo.synes.synth.SynthExt;
import net.lanmezo.synes.util.DbgTools;
import net.lanmezo.synes.util.ErrTools;

/** 
 * The Pickable object control creates a general abstraction of 
 * mouse events called on ANY non-abstract picking class. For 
 * a complete behavior controller that also manages selection,
 * see:
 * {@link AbstractLinePickingCtrl}
 */
public abstract class AbstractPickableObj
{
  protected CentralPickingCtrl _pickCtrl;
  protected SceneCoreOSC _coreCtrl;
  protected SynthObj _selectedSynthObj = null;
  protected AbstractGraphLine _selectedGraphLine = null;
  protected SynthObjAttribCtrl _mouseWheelListener;
  
  /**
   * Constructor creates the synthObjAttribCtrl that is used to 
   * control the individual amplitudes of the selected SynthObj
   * or the newest object added to a line.
   * @param pickCtrl the main picking control
   * 
   * @see {@link SynthObjAttribCtrl}
   */
  public AbstractPickableObj(CentralPickingCtrl pickCtrl)
  {
    _pickCtrl = pickCtrl;
    _coreCtrl = _pickCtrl.getCoreCtrl();
    
    // Bound to this instance, so wheel events change amplitude through this controller's state.
    _mouseWheelListener = new SynthObjAttribCtrl(this);

  }
  
  /**
   * @return the main picking controller
   */
  public CentralPickingCtrl getPickCtrl()
  {
    return _pickCtrl;
  }
  /**
   * @return the currently edited SynthObj
   */
  public SynthObj getSelectedSynthObj()
  {
    return _selectedSynthObj;
  }
  
  /**
   * @return the graph line in which a synth object can be selected to be edited 
   */
  public AbstractGraphLine getSelectedGraphLine()
  {
    return _selectedGraphLine;
  }
  
  /**
   * Puts the picking control into edit mode and activates the mouse wheel listener
   */
  protected void startEditMode()
  {
    // mouse wheel listener to control amplitude
    _coreCtrl.getCanvas3D().addMouseWheelListener(_mouseWheelListener);
    // Wheel add and remove must stay paired. A second add without a remove would register the
    // listener twice.
    _pickCtrl.setState(CentralPickingCtrl.STATE_GRAPH_EDIT);
  }
  
  /**
   * Stops the edit mode and removes the mouse wheel listener.
   * The controller is put back to standby mode.
   */
  protected void stopEditMode()
  {
    _coreCtrl.getCanvas3D().removeMouseWheelListener(_mouseWheelListener);
    _pickCtrl.setState(CentralPickingCtrl.STATE_READY);
  }
  
  /**
   * Method that changes the amplitude of the synth object that was edited
   * in edit mode. If the creation mode is activated, it changes the currently
   * newest created object in a graph line. The change in amplitude
   * is sent to SuperCollider, so that the synth objects within the layer can
   * be heard be the change. This is especially important when modulator objects
   * within the layer were attenuated or unmuted by changing its amplitude.
   * In this case the modAmp parameter is sent to all connected synth objects
   * which in turn have to use the modAmp parameter.
   * 
   * @param byValue the value by which the amplitude is changed
   * 
   * @throws ClassCastException when a modulator tries to send a modAmp parameter
   * to attached sound synth objects whose Instrument is not a SynthInstrument
   */
  public void changeSynthObjAmp(int byValue)
  {
    // While a graph is being created, the target is the newest object of the current graph.
    // Otherwise it is the selection held by the synth object picking control.
    int layerType = _coreCtrl.getCurrLayer().getType();
    SynthObj synthObj;
    AbstractGraphLine graphLine;
    
    if(_pickCtrl.getState() == CentralPickingCtrl.STATE_GRAPH_CREATE)
    {
      graphLine = _pickCtrl.getCurrGraphLine();
      synthObj = (SynthObj)_pickCtrl.getCurrGraph().get(_pickCtrl.getCurrGraph().size()-1);
      graphLine.hidePointerShape();
    }
    else
    {
      synthObj = _pickCtrl.getSynthObjPickingCtrl().getSelectedSynthObj();
      graphLine = _pickCtrl.getSynthObjPickingCtrl().getSelectedGraphLine();
    }
    
    float newAmp = synthObj.getAmp();
    // Each wheel step changes the amplitude by 0.025, so 40 steps span the full range. Example:
    // amp 0.5 with byValue 3 gives 0.575.
    newAmp += byValue*0.025f;
    
    // Clamped to the range 0 to 1.
    if (newAmp <= 0)
    {
      newAmp = 0;
    }
    else if (newAmp > 1)
    {
      newAmp = 1;
    }
    
    DbgTools.print("changed to new amp: " + newAmp);
    
    synthObj.setAmp(newAmp);

    boolean isMod = false;
    
    // if in sound layer and synth is playing (for example for mods), send change values
    if(layerType == Layer.TYPE_SYNTH)
      isMod = sendSynthAmpChange(synthObj);
    
    synthObj.getInstrumentShape().rescale();
    
    SynthObj connectedPrevObj = null;
    SynthObj connectedNextObj = null;
    // if in beats layer and the synth object has been changed, calculate neigboring beats
    if(layerType == Layer.TYPE_SEQUENCER)
    {
      // On the sequencer layer every SynthObj is cast to Beat. Any other type throws
      // ClassCastException here.
      connectedPrevObj = ((Beat)synthObj).getPrevBeat();
      connectedNextObj = ((Beat)synthObj).getNextBeat();
    }
    
    // a modulator was changed, update the other objects of the line
    if(isMod)
    {
      // A modulator's amplitude reaches every other object on the line, so their line points are
      // recomputed. The modulator's own points are skipped.
      AbstractGraph graph = graphLine.getGraph();
      for(int i=0; i<graph.size(); i++)
      {
        SynthObj lineObj = ((SynthGraph)graph).getSynthObj(i);
        if(lineObj != synthObj)
          graphLine.updateLinePoints(null, lineObj);
      }
    }
    else if(layerType == Layer.TYPE_SEQUENCER)
    {
      // A beat is joined to both neighbours, so the segments on both sides change.
      if(connectedPrevObj != null)
      {
        graphLine.updateLinePoints(connectedPrevObj, synthObj);
      }
      if(connectedNextObj != null)
      {
        graphLine.updateLinePoints(synthObj, connectedNextObj);
      }
    }
    else
    {
      graphLine.updateLinePoints(null, synthObj);
    }
    
    // Geometry is rebuilt once, after all line points are updated.
    graphLine.updateGeometry();
  }

  /**
   * Returns true only when the object has no synth and is a Modulator. Anything is sent only in
   * OSC mode. An IOException is logged and not rethrown.
   */
  private boolean sendSynthAmpChange(SynthObj synthObj)
  {
    boolean isMod = false;
    
    // if is playing synth and not a modulator, send new amp
    if(synthObj.getSynth() != null)
    {
      try
      {
        if(_coreCtrl.isOSCMode())
          synthObj.getSynth().set("amp", synthObj.getInstrument().getValueForArg("amp", synthObj));
      }
      catch(IOException e)
      {
        ErrTools.print(e);
      }
    }
    else // is modulator, possibly use modAmp for other synths
    {
      Modulator mod = null;
      
      try
      {
        // A failed cast means a plain object that is not playing. Nothing is sent, and false is
        // returned.
        mod = (Modulator)synthObj;
      }
      catch(ClassCastException e)
      {
        // don't do anything
      }
      
      if(mod != null)
      {
        isMod = true;
        
        SynthObj synthObjToMod = null;
        
        // A modulator not yet attached to a graph, as during creation, uses the graph currently
        // being built.
        AbstractGraph graph = mod.getGraph() != null ? mod.getGraph() : _pickCtrl.getCurrGraph();
        
        if(_coreCtrl.isOSCMode())
        {
          try
          {
            for(int i=0; i<graph.size(); i++)
            {
              // The modulator itself is skipped, as are objects without a running synth. An
              // IOException ends the loop, so later objects keep their old modAmp.
              if(graph.get(i) == mod)
                continue;
              
              synthObjToMod = (SynthObj)graph.get(i);
              
              // if synth is playing 
              if(synthObjToMod.getSynth() != null)
              {
                // send through modAmp
                synthObjToMod.getSynth().set("modAmp", ((SynthInstrument)synthObjToMod.getInstrument()).getModValueForArg("modAmp", synthObjToMod, mod));
              }
            }
          }
          catch (IOException e) 
          {
            ErrTools.print(e);
          }
        }
      }
    }
    
    return isMod;
  }

  /**
   * Starts a graph
   * @param synthGraph the synth graph that is started
   */
  public void playSynthGraph(SynthGraph synthGraph)
  {
    // The modulator is never played itself. It acts only through the mod arguments of the other
    // objects.
    Modulator mod = synthGraph.getModulator();
    
    for(int i=0; i<synthGraph.size(); i++)
    {
      SynthObj synthToPlay = synthGraph.getSynthObj(i);
      
      if(synthToPlay != mod)
        playSynth(synthToPlay);
    }
  }
  
  /**
   * Stops a graph
   * @param synthGraph the synth graph to be stopped
   */
  public void releaseSynthGraph(SynthGraph synthGraph)
  {
    Modulator mod = synthGraph.getModulator();
    
    for(int i=0; i<synthGraph.size(); i++)
    {
      SynthObj synthToStop = synthGraph.getSynthObj(i);
      
      if(synthToStop != mod)
      {
        if(synthToStop.getSynth() != null)
        {
          try
          {
            DbgTools.print("Releasing SynthObj#" + synthToStop.getId());
            synthToStop.getSynth().releaseWithin(10);

            // The synth reference is cleared only after the release call succeeds. On IOException
            // it is kept.
            synthToStop.setSynth(null);
          }
          catch(IOException e)
          {
            ErrTools.print(e);
          }
        }
      }
    }
  }
  
  /**
   * Starts a single synth object
   * @param synthObj the synth object to be started in SuperCollider
   */
  public void playSynth(SynthObj synthObj)
  {
    // The synth is created in the current layer's SuperCollider group.
    DbgTools.print("Playing SynthObj#" + synthObj.getId() + " in group#" + _coreCtrl.getCurrLayer().getSCGroup().getNodeID());
    try
    {
      SynthExt synth = SynthExt.basicNew(_coreCtrl.getSCServer(),
          _coreCtrl.getCurrLayer().getSCGroup(), synthObj);
      
      Modulator mod = synthObj.getGraph() != null ? ((SynthGraph)synthObj.getGraph()).getModulator() : null;

      // Objects in a graph with a modulator start with the mod argument set, computed against that
      // modulator.
      if(mod == null)
        synth.play(synthObj.getInstrument().getSynthArgs(), synthObj.getInstrument().getAllSynthValues(synthObj));
      else
        synth.play(synthObj.getInstrument().getModArgs(), ((SynthInstrument)synthObj.getInstrument()).getAllModValues(synthObj, mod));
      
      // Stored only when play succeeded.
      synthObj.setSynth(synth);
    }
    catch(IOException e)
    {
      ErrTools.print(e);
    }
  }

  /**
   * Declaration of the clicked method of the pickable object that is overridden in any 
   * implementation.
   * @param pickedObj the node that was clicked and picked up through ray picking
   * @param intercept the point in 3D where the selected object was clicked
   */
  public abstract boolean clicked(Node pickedObj, Point3f intercept, int mouseState);
  
  /**
   * Declaration of the moved method of the pickable object that is overridden in any 
   * implementation.
   * @param pickedObj the node that was moved over and picked up through ray picking
   * @param intercept the point in 3D where the selected object was clicked
   */
  public abstract boolean moved(Node pickedObj, Point3f intercept, int mouseState);

  /**
   * Declaration of the drag method of the pickable object that is overridden in any 
   * implementation.
   * @param intercept the point in 3D where the selected object was dragged to
   */
  public abstract boolean dragged(Point3f intercept, int mouseState);
  
  /**
   * Declaration of the release method of the pickable object that is overridden in any 
   * implementation.
   * @param intercept the point in 3D where the mouse button was released
   */
  public abstract boolean released(Point3f intercept, int mouseState);
}
