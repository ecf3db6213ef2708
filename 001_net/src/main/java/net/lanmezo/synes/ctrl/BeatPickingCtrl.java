/*
 * Handles mouse input on single beats of the sequencer layer, moving the central picking control
 * between three uses. During graph creation, clicking the graph's first beat closes it when it has
 * more than two beats, and clicking its last beat cleans up the line's tail; either way the layer
 * control then finishes the graph. A control-click pauses the beat's graph and plays the beat
 * live, dragging modulates that synth, and release stops it and resumes the graph. A plain click
 * in the ready state enters edit mode, dragging moves the beat, and release sends its changes over
 * OSC.
 */
package net.lanmezo.synes.ctrl;

import java.io.IOException;

import javax.media.j3d.Node;
import javax.vecmath.Point3f;

import net.lanmezo.synes.data.Beat;
import net.lanmezo.synes.data.BeatGraph;
import net.lanmezo.synes.data.SynthObj;
import net.lanmezo.synes.gui.elements.BeatGraphLine;
import net.lanmezo.synes.synth.SynthExt;
import net.lanmezo.synes.util.DbgTools;
import net.lanmezo.synes.util.ErrTools;

/**
 * Picking control dealing with beats on the beats layer.
 * The following intercations are handled:
 * 
 * mouse Button Down        -in graph creation mode on the first or last beat, finish graph creation
 *                          -in standby mode, start edit mode
 * CTRL + mouse Button Down -start improvisation mode
 * mouse Button Up          -end improvisation mode or edit mode
 * 
 */
public class BeatPickingCtrl
  extends AbstractPickableObj
{
  /**
   * Synth started for control-click improvisation, null when none is playing; set by
   * handleImprovBeatStart and cleared by handleImprovBeatStop.
   */
  SynthExt _playingSynthExt = null;
  
  public BeatPickingCtrl(CentralPickingCtrl pickCtrl)
  {
    super(pickCtrl);
  }
  
  public boolean clicked(Node pickedObj, Point3f intercept, int mouseState)
  {
    Beat beat = (Beat)pickedObj.getUserData();
    
    // Creation mode is checked first, then the control key, so a control-click in the ready state
    // starts improvisation rather than edit mode. In any other state a click does nothing but
    // still returns true.
    if(_pickCtrl.getState() == CentralPickingCtrl.STATE_GRAPH_CREATE)
      return handleBeatGraphCreation(beat, intercept);
    else if(_pickCtrl.getMouseEvent().isControlDown())
    {
      _pickCtrl.setState(CentralPickingCtrl.STATE_BEAT_IMPRO);
      return handleImprovBeatStart(beat, intercept);
    }
    else if (_pickCtrl.getState() == CentralPickingCtrl.STATE_READY)
    {
      // The picked node's user data must be a SynthObj that already belongs to a graph, because
      // its graph line is kept for the drag updates.
      _selectedSynthObj = (SynthObj)pickedObj.getUserData();
      _selectedGraphLine = _selectedSynthObj.getGraph().getGraphLine();
      
      startEditMode();
    }
    return true;
  }
  
  public boolean dragged(Point3f intercept, int mouseState)
  {
    // Modulation needs both the improvisation state and the control key still held; if control is
    // let go mid-drag, the drag is ignored until release.
    if(_pickCtrl.getState() == CentralPickingCtrl.STATE_BEAT_IMPRO 
        && _pickCtrl.getMouseEvent().isControlDown())
    {
      _pickCtrl.setState(CentralPickingCtrl.STATE_BEAT_IMPRO);
      return handleImprovBeatMod(intercept);
    }
    
    if (_pickCtrl.getState() == CentralPickingCtrl.STATE_GRAPH_EDIT)
    {
      // In edit mode the beat's shape follows the pointer, and its line is told the object moved.
      _selectedSynthObj.getInstrumentShape().setPos(intercept);
      _selectedGraphLine.movedObj(_selectedSynthObj);
    }
    
    return true;
  }

  public boolean moved(Node pickedObj, Point3f where, int mouseState)
  {
    return false;
  }
  
  public boolean released(Point3f intercept, int mouseState)
  {
    if(_pickCtrl.getState() == CentralPickingCtrl.STATE_BEAT_IMPRO)
    {
      handleImprovBeatStop();
      _pickCtrl.setState(CentralPickingCtrl.STATE_READY);
    }
    else if (_pickCtrl.getState() == CentralPickingCtrl.STATE_GRAPH_EDIT)
    {
      // The edited beat's new state is sent under /change only in OSC mode; the selection is
      // cleared either way before edit mode ends.
      if(_coreCtrl.isOSCMode())
        _coreCtrl.getSCLang().sendOSCDataOneByOne("/change", ((Beat)_selectedSynthObj).generateOSCUpdate());
      
      _selectedSynthObj = null;
      _selectedGraphLine = null;
      
      stopEditMode();
    }
    return true;
  }

  private boolean handleImprovBeatStart(Beat beat, Point3f intercept)
  {
    try
    {
      // The beat's graph stays paused until handleImprovBeatStop resumes it.
      _pickCtrl.pauseBeatGraph((BeatGraph)beat.getGraph());
      
      // Unlike playSynth, which uses the current layer's group, the improvised synth is created in
      // the standard group.
      _playingSynthExt = SynthExt.basicNew(_coreCtrl.getSCServer(), _coreCtrl
          .getSCStdGrp(), beat);
      
      _playingSynthExt.play(beat.getInstrument().getSynthArgs(), beat
          .getInstrument().getAllSynthValues(beat));
    }
    catch (IOException e)
    {
      ErrTools.print(e);
    }
    
    return true;
  }

  private boolean handleImprovBeatMod(Point3f intercept)
  {
    try
    {
      _playingSynthExt.modSeqSynth(intercept);
    }
    catch (IOException e)
    {
      ErrTools.print(e);
    }
    
    return true;
  }

  private boolean handleImprovBeatStop()
  {
    if(_playingSynthExt != null)
    {
      try
      {
        _playingSynthExt.release();
      }
      catch (IOException e)
      {
        ErrTools.print(e);
      }
      
      // The graph to resume is taken from the object the playing synth was created for.
      _pickCtrl.resumeBeatGraph((BeatGraph)_playingSynthExt.getSynthObj().getGraph());
  
      _playingSynthExt = null;
    }
    
    return true;
  }
  
  private boolean handleBeatGraphCreation(Beat beat, Point3f intercept)
  {
    BeatGraph beatGraph = (BeatGraph)_pickCtrl.getCurrGraphLine().getGraph();
    
    // Clicking the first beat finishes only when the graph has at least three beats; with one or
    // two beats the click is ignored. A click on any beat other than the first or last does
    // nothing.
    if(beat == beatGraph.get(0))
    {
      if(beatGraph.size() > 2)
      {
        ((BeatGraphLine)_pickCtrl.getCurrGraphLine()).closeBeatGraph();
        _pickCtrl.getLayerPickingCtrl().finishGraph(intercept);
        DbgTools.print("Closed beatgraph");
      }
    }
    else if(beat == beatGraph.get(beatGraph.size()-1))
    {
      _pickCtrl.getCurrGraphLine().cleanUpTail();
      _pickCtrl.getLayerPickingCtrl().finishGraph(intercept);
    }
    
    return true;
  }
}
