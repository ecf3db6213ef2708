package net.lanmezo.synes.ctrl;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseWheelEvent;

/**
 * Controller for attributes for SynthObj/Modulator instances
 */
public class SynthObjAttribCtrl extends MouseAdapter {
	private AbstractPickableObj _ctrl;
	
	public SynthObjAttribCtrl(AbstractPickableObj ctrl) {
		_ctrl = ctrl;
	}
	
	public void mouseWheelMoved(MouseWheelEvent wheel) {
		if (_ctrl.getPickCtrl().getState() != 1
			  && _ctrl.getPickCtrl().getState() != 4) return;
		int layerType = _ctrl.getPickCtrl().getCoreCtrl()
				.getCurrLayer().getType();
		boolean changeAmp = 
			_ctrl.getPickCtrl().getMouseState() != -1;
		if (wheel.getWheelRotation() < 0) {
			if (changeAmp) {
				_ctrl.changeSynthObjAmp(1);
			}
			else if (layerType == 0) {
				((SeqLayerPickingCtrl)_ctrl).changeBeatDur(1);
			}
		}
		else {
			if (changeAmp) {
				_ctrl.changeSynthObjAmp(-1);
			}
			else if (layerType == 0) {
				((SeqLayerPickingCtrl)_ctrl).changeBeatDur(-1);
			}
		}
	}
	
}
