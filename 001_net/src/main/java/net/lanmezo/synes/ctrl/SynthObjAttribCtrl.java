/*
 * Maps the mouse wheel to object attributes, and only in graph create or edit state. A negative
 * rotation (wheel up) steps by +1, any other rotation, zero included, by -1. With a mouse button
 * held, the step changes amplitude. Otherwise, on a sequencer layer it changes the last beat's
 * duration, which needs the wrapped controller to be a SeqLayerPickingCtrl. Other layers ignore an
 * unclicked wheel.
 */
package net.lanmezo.synes.ctrl;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseWheelEvent;

import net.lanmezo.synes.data.Layer;

/**
 * Controller for attributes for SynthObj/Modulator instances
 */
public class SynthObjAttribCtrl extends MouseAdapter {
	private AbstractPickableObj _ctrl;
	
	public SynthObjAttribCtrl(AbstractPickableObj ctrl) {
		_ctrl = ctrl;
	}
	
	public void mouseWheelMoved(MouseWheelEvent wheel) {
		if (_ctrl.getPickCtrl().getState() != CentralPickingCtrl.STATE_GRAPH_CREATE
			  && _ctrl.getPickCtrl().getState() != CentralPickingCtrl.STATE_GRAPH_EDIT) return;
		int layerType = _ctrl.getPickCtrl().getCoreCtrl()
				.getCurrLayer().getType();
		boolean changeAmp = 
			_ctrl.getPickCtrl().getMouseState() != CentralPickingCtrl.MOUSE_NOCLICK;
		if (wheel.getWheelRotation() < 0) {
			if (changeAmp) {
				_ctrl.changeSynthObjAmp(1);
			}
			else if (layerType == Layer.TYPE_SEQUENCER) {
				((SeqLayerPickingCtrl)_ctrl).changeBeatDur(1);
			}
		}
		else {
			if (changeAmp) {
				_ctrl.changeSynthObjAmp(-1);
			}
			else if (layerType == Layer.TYPE_SEQUENCER) {
				((SeqLayerPickingCtrl)_ctrl).changeBeatDur(-1);
			}
		}
	}
	
}
