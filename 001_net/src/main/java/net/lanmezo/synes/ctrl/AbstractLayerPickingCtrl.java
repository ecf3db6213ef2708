/*
 * Base for the layer controls that build a graph by clicking. The first click with no current
 * graph line starts a graph, further clicks add objects, and a double click finishes it;
 * subclasses supply those steps. It also registers one shared key listener: Escape or Enter
 * cancels creation, and the keys 1 to 9 pick an instrument, which updates the pointer object, the
 * HUD and the keyboard display. startMouseOver and stopMouseOver bracket the time the mouse wheel
 * listener is attached to the canvas.
 */
package net.lanmezo.synes.ctrl;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.media.j3d.Node;
import javax.vecmath.Point3f;

import net.lanmezo.synes.data.Layer;
import net.lanmezo.synes.data.SynthObj;
import net.lanmezo.synes.gui.SceneCore;
import net.lanmezo.synes.gui.elements.AbstractGraphLine;

public abstract class AbstractLayerPickingCtrl
  extends AbstractPickableObj
{
  /**
   * Static, so only the first instance constructed registers the key listener; its listener calls
   * that first instance's instrumentSelect and reads that instance's _pickCtrl.
   */
  private static boolean _keyListenerAdded = false;

  public AbstractLayerPickingCtrl(CentralPickingCtrl pickCtrl)
  {
    super(pickCtrl);
    
    if(!_keyListenerAdded)
    {
      _coreCtrl.addKeyListener(new KeyAdapter()
          {
            @Override
            public void keyPressed(KeyEvent e)
            {
              int keyCode = e.getKeyCode();
              if(keyCode == KeyEvent.VK_ESCAPE || keyCode == KeyEvent.VK_ENTER)
                _pickCtrl.getLayerPickingCtrl().cancelGraphCreation();
              else if(keyCode >= KeyEvent.VK_1 && keyCode <= KeyEvent.VK_9
                  && (_pickCtrl.getState() == CentralPickingCtrl.STATE_GRAPH_CREATE
                      || _pickCtrl.getState() == CentralPickingCtrl.STATE_READY))
              {
                // Digit keys map to zero-based indices: key 1 gives index 0 and key 9 gives index
                // 8.
                instrumentSelect(keyCode-KeyEvent.VK_1);
              }
            }
          });

      _keyListenerAdded = true;
    }
  }
  
  protected void instrumentSelect(int index)
  {
    // In the synth layer, instrument changes are ignored while the graph being built holds fewer
    // than two objects; with no current graph the selection goes ahead.
    if(_coreCtrl.getCurrLayer().getType() == Layer.TYPE_SYNTH
        && _pickCtrl.getCurrGraph() != null && _pickCtrl.getCurrGraph().size() < 2)
      return;

    try
    {
      // If this cabinet lookup throws IndexOutOfBoundsException, the catch below ignores the key
      // and none of the later steps run.
      _pickCtrl.setCurrInstrument(SceneCore.getInstrCabinet().get(_coreCtrl.getCurrLayer().getType(),index));
  
      if (_pickCtrl.getState() == CentralPickingCtrl.STATE_GRAPH_CREATE)
      {
        // During creation the pointer shows the new instrument, and in the synth layer the pointer
        // object itself is switched too.
        _pickCtrl.getCurrGraphLine().changePointerInstrument(_pickCtrl.getCurrInstrument());
        if (_coreCtrl.getCurrLayer().getType() == Layer.TYPE_SYNTH)
          ((SynthLayerPickingCtrl)_pickCtrl.getLayerPickingCtrl()).changeSynthObjInstr(_pickCtrl
              .getCurrGraphLine().getPointerObj());
      }
      if (_coreCtrl.getHUD() != null)
        _coreCtrl.getHUD().updateInstrChoice(index);
      
      // show keyboard when needed
      if(_pickCtrl.getCurrInstrument().needsKeyboard())
        _coreCtrl.getGround().showKeyboard();
      else
        _coreCtrl.getGround().hideKeyboard();
    }
    catch(IndexOutOfBoundsException e)
    {
      // no such instrument, ignore input
    }
  }

  public boolean clicked(Node pickedObj, Point3f intercept, int mouseState)
  {
    if (_pickCtrl.getCurrGraphLine() == null)
      createNewGraph(intercept);
    else
    {
      // A double click runs the cleanUp hook before finishGraph; any other click on an existing
      // graph line adds an object at the intercept.
      if (mouseState == CentralPickingCtrl.MOUSE_DBLCLICK)
      {
        cleanUp();
        finishGraph(intercept);
      }
      else
        addObjectToGraph(intercept);
    }

    return true;
  }

  public boolean dragged(Point3f intercept, int mouseState)
  {
    return true;
  }

  public boolean released(Point3f intercept, int mouseState)
  {
    return true;
  }

  protected abstract void createNewGraph(Point3f intercept);

  protected abstract void addObjectToGraph(Point3f intercept);

  protected abstract void finishGraph(Point3f intercept);

  public abstract void cancelGraphCreation();
  
  protected void startMouseOver(AbstractGraphLine graphLine, SynthObj pointerObj, Point3f intercept)
  {
    // The line is initialised first, then the wheel listener is added; stopMouseOver removes it
    // again.
    graphLine.initLine(intercept, pointerObj);
    
    // add mouse wheel listener
    _coreCtrl.getCanvas3D().addMouseWheelListener(_mouseWheelListener);
  }
  
  protected void stopMouseOver(Point3f intercept)
  {
    _pickCtrl.getCurrGraphLine().releaseMove(intercept);
    _pickCtrl.resetCurrValues();

    // remove mouse wheel listener
    _coreCtrl.getCanvas3D().removeMouseWheelListener(_mouseWheelListener);
  }
  
  /**
   * Empty hook that subclasses may override; clicked calls it just before finishGraph on a double
   * click.
   */
  protected void cleanUp()
  {}
}
