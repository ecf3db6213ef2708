package net.lanmezo.synes.ctrl;

import com.sun.j3d.utils.geometry.Primitive;
import com.sun.j3d.utils.picking.PickIntersection;
import com.sun.j3d.utils.picking.PickResult;
import com.sun.j3d.utils.picking.PickTool;
import com.sun.j3d.utils.picking.behaviors.PickMouseBehavior;

import de.sciss.net.OSCMessage;

import java.awt.AWTEvent;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import javax.media.j3d.BranchGroup;
import javax.media.j3d.Node;
import javax.media.j3d.Shape3D;
import javax.media.j3d.WakeupCriterion;
import javax.media.j3d.WakeupOnAWTEvent;
import javax.media.j3d.WakeupOr;
import javax.vecmath.Point3d;
import javax.vecmath.Point3f;

import net.lanmezo.synes.data.AbstractGraph;
import net.lanmezo.synes.data.BeatGraph;
import net.lanmezo.synes.data.Instrument;
import net.lanmezo.synes.data.Layer;
import net.lanmezo.synes.data.LayerSet;
import net.lanmezo.synes.data.SynthGraph;
import net.lanmezo.synes.data.SynthObj;
import net.lanmezo.synes.gui.SceneCore;
import net.lanmezo.synes.gui.SceneCoreOSC;
import net.lanmezo.synes.gui.elements.AbstractGraphLine;
import net.lanmezo.synes.gui.elements.BeatGraphLine;
import net.lanmezo.synes.gui.elements.GroundShape;
import net.lanmezo.synes.gui.elements.SynthGraphLine;
import net.lanmezo.synes.osc.OSCMsgProcessor;
import net.lanmezo.synes.util.Common3DTools;
import net.lanmezo.synes.util.DbgTools;
import net.lanmezo.synes.util.MusicTools;

/**
 * Java3D pick behaviour that turns mouse events into a mouse state and hands picks to the current
 * layer, line and synth object controllers. changeToLayerType swaps those controllers. The class
 * also handles the /startBeatGraph and /resumeBeatGraph OSC messages.
 */
public class CentralPickingCtrl
extends PickMouseBehavior implements OSCMsgProcessor
{
	
	/**
	 * Indicates no mouse click at all
	 */
	public static final int MOUSE_NOCLICK    = -1;
	/**
	 * Indicates a single click event
	 */
	public static final int MOUSE_ONECLICK   = 0;
	/**
	 * Indicates a double click event
	 */
	public static final int MOUSE_DBLCLICK   = 1;
	/**
	 * Indicates mouse is being dragged
	 */
	public static final int MOUSE_DRAGGING   = 2;
	/**
	 * indicates mouse button has been released
	 */
	public static final int MOUSE_RELEASED   = 3;
	
	/**
	 * 0: ready <br>
	 */
	public static final int STATE_READY = 0;
	
	/**
	 * 1: graph creating
	 */
	public static final int STATE_GRAPH_CREATE = 1;
	
	/**
	 * 2: beat impro
	 */
	public static final int STATE_BEAT_IMPRO = 2;
	
	/**
	 * 3: active graph is paused
	 */
	public static final int STATE_GRAPH_PAUSED = 3;
	
	/**
	 * 4: editing active graph
	 */
	public static final int STATE_GRAPH_EDIT = 4;
	
	/**
	 * 5: moving active graph
	 */
	public static final int STATE_GRAPH_MOVE = 5;
	
	private LayerSet                    _layers;
	private SceneCoreOSC                _coreCtrl;
	
	private int                         _currentGraphId = -1;

	private AbstractGraphLine           _currGraphLine = null;

	private SeqLayerPickingCtrl     _seqLayerPickingCtrl;
	private SynthLayerPickingCtrl   _synthLayerPickingCtrl;
	private SeqLinePickingCtrl      _seqLinePickingCtrl;
	private SynthLinePickingCtrl    _synthLinePickingCtrl;
	private BeatPickingCtrl             _beatPickingCtrl;
	private SynthObjPickingCtrl         _synthPickingCtrl;
	
	private AbstractLayerPickingCtrl    _layerPickingCtrl;
	private AbstractPickableObj         _synthObjPickingCtrl;
	private AbstractLinePickingCtrl     _linePickingCtrl;
	
	private int          _mouseState = MOUSE_NOCLICK;
	/**
	 * state holding the current engaged mode
	 */
	private int          _state      = STATE_READY;
	
	private Object             _notify = new Object();
	
	private Instrument         _currInstrument;
	
	public CentralPickingCtrl(BranchGroup root, SceneCore coreCtrl)
	{
		super( coreCtrl.getCanvas3D(), root, SceneCore.getSceneBounds() );
		
		this.setSchedulingBounds( SceneCore.getSceneBounds() );

		_layers   = coreCtrl.getLayerSet();
		// coreCtrl must be a SceneCoreOSC, or this cast throws ClassCastException.
		_coreCtrl = (SceneCoreOSC) coreCtrl;
		
		/* picking controllers */
		_seqLayerPickingCtrl   = new SeqLayerPickingCtrl( this );
		_synthLayerPickingCtrl = new SynthLayerPickingCtrl( this );
		_seqLinePickingCtrl    = new SeqLinePickingCtrl( this );
		_synthLinePickingCtrl  = new SynthLinePickingCtrl( this );
		_beatPickingCtrl       = new BeatPickingCtrl( this );
		_synthPickingCtrl      = new SynthObjPickingCtrl( this );
		
		/* set current */
		_layerPickingCtrl    = _seqLayerPickingCtrl;
		// These defaults match the sequencer branch of changeToLayerType, so a fresh controller
		// behaves as if on a sequencer layer.
		_synthObjPickingCtrl = _beatPickingCtrl;
		_linePickingCtrl     = _seqLinePickingCtrl;
		
		/* select instrument */
		_layerPickingCtrl.instrumentSelect( 0 );
		
		// GEOMETRY_INTERSECT_INFO is needed for getClosestIntersection to give point coordinates.
		// With tolerance 0 the pick shape is a ray, not a cone.
		pickCanvas.setMode(PickTool.GEOMETRY_INTERSECT_INFO);
		pickCanvas.setTolerance(0.0f);
	}
		
	public int getState()
	{
		return _state;
	}
	
	public void setState( int state )
	{
		_state = state;
	}

	public int getMouseState()
	{
		return _mouseState;
	}
	
	/**
	 * @return the current layer picking controller
	 */
	public AbstractLayerPickingCtrl getLayerPickingCtrl()
	{
		return _layerPickingCtrl;
	}

	/**
	 * @return the current synth object picking controller
	 */
	public AbstractPickableObj getSynthObjPickingCtrl()
	{
		return _synthObjPickingCtrl;
	}

	/**
	 * @return the current line picking controller
	 */
	public AbstractLinePickingCtrl getLinePickingCtrl()
	{
		return _linePickingCtrl;
	}

	/**
	 * @return the synth layer picking controller
	 */
	public SynthLayerPickingCtrl getSynthLayerPickingCtrl()
	{
		return _synthLayerPickingCtrl;
	}
	
	/**
	 * create new graph line
	 * @return new graph line
	 */
	public BeatGraphLine createGraphLine( BeatGraph graph )
	{
		_currGraphLine = new BeatGraphLine( _coreCtrl );
		_currGraphLine.initGraph( graph );
		
		graph.setGraphLine( _currGraphLine );
		
		return (BeatGraphLine) _currGraphLine;
	}
	
	/**
	 * create new graph line
	 * @return new graph line
	 */
	public SynthGraphLine createGraphLine( SynthGraph graph )
	{
		_currGraphLine = new SynthGraphLine( _coreCtrl );
		_currGraphLine.initGraph( graph );

		graph.setGraphLine( _currGraphLine );
		
		return (SynthGraphLine) _currGraphLine;
	}

	public void addNewGraphElementsToScene( Node node )
	{	
		// The graph's BranchGroup is attached to the current layer only with its first element,
		// because a Java3D node may have a single parent. createGraphLine must have run first, or
		// _currGraphLine is null.
		if ( _currGraphLine.getBG().getParent() == null )
		{
			_coreCtrl.getCurrLayer().getLayerTG().addChild( _currGraphLine.getBG() );
		}
		
		_currGraphLine.getTG().addChild( node );
	}
	
	@Override
	public void initialize()
	{
		//  Establish initial wakeup condition
		conditions = new WakeupCriterion[4];
		// MOUSE_MOVED is included so hovering reaches the layer controller's moved() while a mode
		// is engaged.
		conditions[0] = new WakeupOnAWTEvent(MouseEvent.MOUSE_MOVED);
		conditions[1] = new WakeupOnAWTEvent(MouseEvent.MOUSE_PRESSED);
		conditions[2] = new WakeupOnAWTEvent(MouseEvent.MOUSE_DRAGGED);
		conditions[3] = new WakeupOnAWTEvent(MouseEvent.MOUSE_RELEASED);
		wakeupCondition = new WakeupOr(conditions);
		wakeupOn (wakeupCondition);
	}
	
	/**
	 * react to mouse events
	 */
	private void processMouseEvent(MouseEvent evt)
	{
		// Both flags are reset for every event, so a move event leaves MOUSE_NOCLICK and no button
		// press.
		buttonPress = false;
		_mouseState = MOUSE_NOCLICK;
		
		/**
		 * if pressed
		 */
		if(evt.getID() == MouseEvent.MOUSE_PRESSED)
		{
			buttonPress = true;

			_mouseState = MOUSE_ONECLICK;

			// Triple and later clicks also count as double clicks.
			if ( evt.getClickCount() >= 2 ) 
			{
				_mouseState = MOUSE_DBLCLICK;
			}
			
			return;
		}
		
		if( evt.getID() == MouseEvent.MOUSE_DRAGGED )
		{
			_mouseState = MOUSE_DRAGGING;
			
			return;
		}

		if( evt.getID() == MouseEvent.MOUSE_RELEASED )
		{
			buttonPress = false;
			_mouseState = MOUSE_RELEASED;
			
			return;
		}

		if( evt.getID() == MouseEvent.MOUSE_MOVED )
		{
			return;
		}
	}	
	
	/**
	 * Process picking related events
	 */
	public void processStimulus(Enumeration criteria)
	{
		WakeupCriterion wakeup = null;
		// Only the first event of the last AWT criterion is processed. Other events batched into
		// the same wakeup are ignored.
		AWTEvent[] evt = null;
		int xpos = 0, ypos = 0;

		/**
		 * handle mouse events
		 */
		while(criteria.hasMoreElements())
		{
			wakeup = (WakeupCriterion)criteria.nextElement();
			
			if(wakeup instanceof WakeupOnAWTEvent)
				evt = ((WakeupOnAWTEvent)wakeup).getAWTEvent();
		}
		
		if(evt[0] instanceof MouseEvent)
		{
			mevent = (MouseEvent) evt[0];
			
			processMouseEvent((MouseEvent)evt[0]);
			
			xpos = mevent.getPoint().x;
			ypos = mevent.getPoint().y;
		}
		
		/**
		 * react if a button was pressed or a mode is engaged
		 */
		if ( buttonPress || _state != STATE_READY )
		{
			updateScene( xpos, ypos );
		}
		
		//  Set the default wake up criterton.
		wakeupOn (wakeupCondition);
	}

	/**
	 * Do the actual picking.
	 * @params posX x position of the mouse.
	 * @params posY y position of the mouse.
	 */
	public void updateScene(int posX, int posY)
	{
		boolean dontFallBackToLayer = false;

		pickCanvas.setShapeLocation(posX, posY);
		Point3d eyePos = pickCanvas.getStartPosition();
		PickResult pickResult = pickCanvas.pickClosest();

		if (pickResult != null)
		{
			PickIntersection pickedIntersect = pickResult.getClosestIntersection(eyePos);

			// If there is no intersection
			if (pickedIntersect == null)
				return;
			
			Point3f intercept = new Point3f(pickedIntersect.getPointCoordinatesVW());
			// The PRIMITIVE node is null when the hit shape is not part of a Primitive.
			// pickedShape stays null whenever a Primitive was hit.
			Primitive pickedPrimitive = (Primitive)pickResult.getNode(PickResult.PRIMITIVE);
			Shape3D pickedShape       = null;
			
			if ( pickedPrimitive == null )
			{
				pickedShape = (Shape3D) pickResult.getNode(PickResult.SHAPE3D);
			}
			
			/**
			 * if a button was clicked
			 */
			if ( ( _mouseState == MOUSE_ONECLICK ) 
					|| ( _mouseState == MOUSE_DBLCLICK ) )
			{
				/* if some SynthObject has been picked */
				if ( pickedPrimitive != null && pickedPrimitive.getUserData() instanceof SynthObj )
				{
					/* change layer if in orbit mode */
					if ( _coreCtrl.isOrbitMode() )
					{
						// The layer is switched before clicked(), so the controller acts on the
						// picked object's layer and instrument.
						switchToLayer( pickedPrimitive );
					}
					
					dontFallBackToLayer = _synthObjPickingCtrl.clicked( pickedPrimitive, intercept, _mouseState );
				} else 
				/* if a LINE is hit */
				if ( pickedShape instanceof AbstractGraphLine )
				{
					/* change layer if in orbit mode */
					if ( _coreCtrl.isOrbitMode() )
					{
						switchToLayer( pickedShape );
					}
					
					dontFallBackToLayer = _linePickingCtrl.clicked( pickedShape, intercept, _mouseState );
				}
			} else
			/* if the mouse has been dragged, a continous activity commences */
			if ( _mouseState == MOUSE_DRAGGING )
			{
				// Orbit stays off for the whole drag so the camera does not turn along.
				// releaseActivity turns it back on.
				_coreCtrl.disableOrbitCtrl();
				
				if ( ( _state == STATE_BEAT_IMPRO ) || ( _state == STATE_GRAPH_EDIT ) )
				{
					dontFallBackToLayer = _synthObjPickingCtrl.dragged( intercept, _mouseState );
				} else
				if ( _state == STATE_GRAPH_MOVE )
				{
					dontFallBackToLayer = _linePickingCtrl.dragged( intercept, _mouseState );
				}
			} else
			/* if the continous activity has been released */
			if ( _mouseState == MOUSE_RELEASED )
			{
				dontFallBackToLayer = releaseActivity( intercept );
			}
			
			/**
			 * if nothing else was picked
			 */
			if ( ( pickedShape instanceof GroundShape ) || ( dontFallBackToLayer == false ) )
			{
				if ( _mouseState == MOUSE_NOCLICK )
				{
					_layerPickingCtrl.moved( pickedShape, intercept, _mouseState );
				} else
				if ( ( dontFallBackToLayer == false ) && ( buttonPress == true ) )
				{
					_layerPickingCtrl.clicked( pickedShape, intercept, _mouseState );
				}
			}
		} else
		/* released over empty space: the continous activity ends all the same */
		if ( _mouseState == MOUSE_RELEASED )
		{
			releaseActivity( null );
		}
	}
	
	/**
	 * ends the engaged continous activity and turns the orbit control back on
	 * @param intercept where it was released, null over empty space
	 * @return true if the activity's controller handled the release
	 */
	private boolean releaseActivity( Point3f intercept )
	{
		boolean handled = false;
		
		// A paused graph is released through the line controller, although dragging does nothing
		// in STATE_GRAPH_PAUSED.
		if ( ( _state == STATE_BEAT_IMPRO ) || ( _state == STATE_GRAPH_EDIT ) )
		{
			handled = _synthObjPickingCtrl.released( intercept, _mouseState );
		} else
		if ( ( _state == STATE_GRAPH_PAUSED ) || ( _state == STATE_GRAPH_MOVE ) )
		{
			handled = _linePickingCtrl.released( intercept, _mouseState );
		}

		// Orbit is re-enabled in every state, including when no controller handled the release.
		_coreCtrl.enableOrbitCtrl();
		
		return handled;
	}
	
	/**
	 * tell the LayerSet to switch to the level as indicated by the 
	 * graph the given connectable object is child of.
	 * For a picked synth object its instrument is selected as well.
	 */
	private void switchToLayer( Object pickedObj )
	{
		int newLayer = -1;
		Instrument instr = null;
		
		if ( pickedObj instanceof Primitive )
		{
			SynthObj synthObj = (SynthObj) ((Primitive)pickedObj).getUserData();
			newLayer = synthObj.getGraph().getLayerLevel();
			instr = synthObj.getInstrument();
		} else
		if ( pickedObj instanceof AbstractGraphLine )
		{
			newLayer = ((AbstractGraphLine)pickedObj).getGraph().getLayerLevel();
		} 
		
		/* only when layer is different to the current change */
		if ( (newLayer > -1) && ( newLayer != _coreCtrl.getLayerSet().getCurrLayerLevel() ) )
		{
			DbgTools.print("Switch to new layer: " + newLayer );
			_coreCtrl.changeLayer( newLayer, null );
			_coreCtrl.getHUD().updateLayerInfo();
			_coreCtrl.getHUD().updateAvailableInstr();
		}
		
		if ( instr != null )
		{
			DbgTools.print("Switch to new instrument: " + instr.getName() );
			// An instrument without a name hides the keyboard instead of being selected.
			if ( instr.getName() != null )
			{
				// Instrument keys are 1-based and the selector index is 0-based, so key 1 selects
				// index 0.
				_layerPickingCtrl.instrumentSelect( instr.getKey() - 1 );
			} else
			{
				_coreCtrl.getGround().hideKeyboard();
			}
		}
	}
	
	/////////////////////// OSCMSG //////////////////////
	
	/** (non-Javadoc)
	 * @see net.lanmezo.synes.osc.OSCMsgProcessor#canHandleOSCMsg(java.lang.String)
	 */
	@Override
	public boolean canHandleOSCMsg( String name )
	{
		// name must be non-null.
		if ( ( name.equals("/startBeatGraph") ) || ( name.equals("/resumeBeatGraph") ))
		{
			return true;
		}
		
		return false;
	}
	
	/** (non-Javadoc)
	 * @see net.lanmezo.synes.osc.OSCMsgProcessor#processOSCMsg(de.sciss.net.OSCMessage)
	 */
	@Override
	public void processOSCMsg( OSCMessage msg )
	{
		if ( msg != null ) DbgTools.print("Received OSC msg " + msg.getName() );
		// A null message starts the current graph's beat timing with a start value of 1, taken
		// from no message argument.
		if ( ( msg == null ) || ( msg.getName().equals("/startBeatGraph") ) )
		{
			long startMs;
			
			if (msg != null )
			{
				// Argument 0 is a beat count converted to ms. Parsing its toString accepts numeric
				// or string arguments; anything else throws NumberFormatException.
				startMs = MusicTools.beats2ms( Float.parseFloat( msg.getArg(0).toString() ) );
			} else
			{
				startMs = 1;
			}
			
			DbgTools.print("Starting beat timing in: " + startMs );
	    	
	    	// _currGraphLine must be a BeatGraphLine here, or the cast throws.
	    	BeatTimingBehavior beatTiming = new BeatTimingBehavior( (BeatGraphLine)_currGraphLine, startMs );
	    	
	    	((BeatGraphLine)_currGraphLine).setBeatTiming( beatTiming );
	        beatTiming.setSchedulingBounds( SceneCore.getSceneBounds() );
	        
	    	// Only BranchGroup nodes can be added to a live Java3D scene graph, hence the
	    	// wrapping.
	    	_currGraphLine.getBG().addChild( Common3DTools.wrapInBG( beatTiming ) );
		} else
		if ( msg.getName().equals("/resumeBeatGraph") )
		{
			// Argument 0 is the graph id within the current layer; argument 1 is the delay in
			// beats.
			int beatGraphId = Integer.parseInt( msg.getArg(0).toString() );
			long resumeMs   = MusicTools.beats2ms( Float.parseFloat( msg.getArg(1).toString() ) );

			DbgTools.print("Resuming beat timing of beatgraph# " + beatGraphId + " in: " + resumeMs );
			
			((BeatGraphLine) _coreCtrl.getCurrLayer().getGraph( beatGraphId ).getGraphLine()).getBeatTiming().resumeIn( resumeMs );
		}
		
		/**
		 * notify the waiting (picking) threads about the received
		 * OSC confirmation
		 */
		synchronized (_notify) {
			_notify.notifyAll();
		}
	}
	
	/////////////////////// SETTERS / GETTERS /////////////////////
	
	public AbstractGraphLine getCurrGraphLine()
	{
		return _currGraphLine;
	}
	
	public int getCurrGraphId()
	{
		return _currentGraphId;
	}
	
	public SceneCoreOSC getCoreCtrl()
	{
		return _coreCtrl;
	}
	
	/**
	 * reset all current values e.g. after updating the layer
	 * data
	 */
	public void resetCurrValues()
	{
		// Mouse state, instrument and active controllers are kept.
		_state          = STATE_READY;
		_currentGraphId = -1;
		_currGraphLine  = null;
	}
	
	/**
	 * get the object used for waiting / notification
	 */
	public Object getNotifyObj()
	{
		return _notify;
	}
	
	/**
	 * set instrument which will be used in currently active graph
	 */
	public void setCurrInstrument( Instrument instrument )
	{
		_currInstrument = instrument;
	}
	
	public Instrument getCurrInstrument()
	{
		return _currInstrument;
	}
	
	public MouseEvent getMouseEvent()
	{
		return mevent;
	}
	
	public AbstractGraph getCurrGraph()
	{
		if ( _currGraphLine == null ) return null;
		
		return _currGraphLine.getGraph();
	}
	
	public void pauseBeatGraph(BeatGraph beatGraph)
	{
		((BeatGraphLine) beatGraph.getGraphLine()).getBeatTiming().reinit();
		DbgTools.print("Sending pause");
		_coreCtrl.getSCLang().sendOSCData("/change", "pause;" + beatGraph.getId());
		((BeatGraphLine) beatGraph.getGraphLine()).getBeatTiming().setEnable( false );
	}

	public void resumeBeatGraph(BeatGraph beatGraph)
	{
		DbgTools.print("Sending resume");
		// Nothing local changes here. The timing resumes only when a later /resumeBeatGraph
		// reaches processOSCMsg.
		_coreCtrl.getSCLang().sendOSCData("/change", "resume;" + beatGraph.getId());
	}

	/**
	 * change to layer type
	 * @param newType 0 for a sequence layer, any other value for a synth layer
	 * @param instr instrument to select, or null to select the first one
	 */
	public void changeToLayerType( int newType, Instrument instr )
	{
		if ( newType == Layer.TYPE_SEQUENCER )
		{
			/* set current */
			_layerPickingCtrl    = _seqLayerPickingCtrl;
			_linePickingCtrl     = _seqLinePickingCtrl;
			_synthObjPickingCtrl = _beatPickingCtrl;
		} else
		{
			/* set current */
			_layerPickingCtrl    = _synthLayerPickingCtrl;
			_linePickingCtrl     = _synthLinePickingCtrl;
			_synthObjPickingCtrl = _synthPickingCtrl;
		}
		
		/* select new instrument if specified or just select first instrument */
		_layerPickingCtrl.instrumentSelect( ( instr == null ) ? 0 : instr.getKey() - 1 );
	}

	/**
	 * @param id the currentGraphId to set
	 */
	public void setCurrGraphId(int id)
	{
		this._currentGraphId = id;
	}
	
}
