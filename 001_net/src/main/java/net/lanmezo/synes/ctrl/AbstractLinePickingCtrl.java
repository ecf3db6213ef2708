package net.lanmezo.synes.ctrl;

import javax.media.j3d.Node;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;

import net.lanmezo.synes.gui.elements.AbstractGraphLine;

/**
 * The abstract line picking control prepares the behavior needed to create
 * and edit lines. Furthermore, it generically 
 * selects and moves graph lines.
 * 
 */
public abstract class AbstractLinePickingCtrl extends AbstractPickableObj
{
  protected Vector3f _selectionClickPoint = null;
  protected Vector3f _selectionGraphPoint = null;
  /**
   * These three are set together by makeSelection and cleared together by clearSelection.
   * moveGraphLine does nothing unless all three are set.
   */
  protected AbstractGraphLine _selectedGraphLine = null;

  /**
   * Constructor, calls super constructor of {@link AbstractPickableObj}
   * @param pickCtrl the central picking control 
   * @see {@link AbstractPickableObj}
   */
  public AbstractLinePickingCtrl(CentralPickingCtrl pickCtrl)
  {
    super(pickCtrl);
  }
  
  /**
   * Abstract method to remove a currently selected line.
   */
  public abstract void removeGraph();

  /**
   * Used to overwrite the familiar moved method. Hovering above an
   * object does nothing here.
   * @return true signaling that the method was handled
   */
  public boolean moved(Node pickedObj, Point3f where, int mouseState)
  {
    return true;
  }

  /**
   * Abstract method called when MOUSE BUTTON1 was clicked.
   */
  public abstract boolean clicked(Node pickedObj, Point3f where, int mouseState);
  /**
   * Abstract method called when dragged
   */
  public abstract boolean dragged(Point3f intercept, int mouseState);
  /**
   * Abstract method called when MOUSE BUTTON1 was released
   */
  public abstract boolean released(Point3f intercept, int mouseState);
  
  /** 
   * Moves the currently selected line.
   * @param dest destination the point in 3D to which reference point of the line is set
   */
  protected void moveGraphLine(Vector3f dest)
  {
    if (_selectedGraphLine != null && _selectionClickPoint != null
        && _selectionGraphPoint != null)
    {
      // dest is changed in place into the offset from the first click. Example: click (1,0,0),
      // line at (5,2,0), dest (3,0,0) gives offset (2,0,0) and a new position of (7,2,0).
      dest.sub(_selectionClickPoint);

      Vector3f moveTo = new Vector3f();
      moveTo.add(_selectionGraphPoint, dest);
      _selectedGraphLine.setPos(moveTo);
    }
  }

  /**
   * Clears the selection and sets the state to STANDBY
   */
  protected void clearSelection()
  {
    _selectedGraphLine = null;
    _selectionClickPoint = null;
    _selectionGraphPoint = null;
    // Dropping a selection always returns the picking state to READY.
    _pickCtrl.setState(CentralPickingCtrl.STATE_READY);
  }
  
  /**
   * Method that takes the selected graph line plus the point in space where the
   * first click was done. The Movement state is activated
   * @param pickedObj the line which was selected
   * @param where the point in space where the selection was made
   * 
   * @see {@link CentralPickingCtrl}
   */
  protected void makeSelection(AbstractGraphLine pickedObj, Point3f where)
  {
    _selectedGraphLine = pickedObj;
    _selectionGraphPoint = _selectedGraphLine.getPos();
    _selectionClickPoint = new Vector3f(where);

    // Further drags are handled as moves until clearSelection.
    _pickCtrl.setState(CentralPickingCtrl.STATE_GRAPH_MOVE);
  }
}
