/*
 * Handles picks on whole beat graph lines: selecting, dragging, releasing and removing them. In
 * OSC mode, removal sends a removeGraph message with the graph id. A ctrl-click pauses the picked
 * graph; on release, a paused graph resumes, while a graph in move state has its OSC data sent
 * again.
 */
package net.lanmezo.synes.ctrl;

import javax.media.j3d.Node;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;

import net.lanmezo.synes.data.BeatGraph;
import net.lanmezo.synes.gui.elements.AbstractGraphLine;

public class SeqLinePickingCtrl extends AbstractLinePickingCtrl {

	public SeqLinePickingCtrl(CentralPickingCtrl pickCtrl) {
		super(pickCtrl);
	}
	
	/**
	 * The OSC message is sent before the line is detached and removed from the layer, while the
	 * selection still gives the graph id.
	 */
	public void removeGraph() {
		if (_selectedGraphLine == null) return;
		if (_coreCtrl.isOSCMode()) {
			_coreCtrl.getSCLang()
					.sendOSCData("/change", "removeGraph;" + 
							 _selectedGraphLine.getGraph().getId()); 
		}
		_selectedGraphLine.getBG().detach();
		_coreCtrl.getCurrLayer().removeGraph(_selectedGraphLine.getGraph().getId());
		clearSelection();
	}

	public boolean clicked(Node pickedObj, Point3f where, int mouseState) {
		// Clicks during graph creation are refused with false, so they are left to the creating
		// controller.
		if (_pickCtrl.getState() == CentralPickingCtrl.STATE_GRAPH_CREATE) return false;
		makeSelection((AbstractGraphLine)pickedObj, where);
		if (_pickCtrl.getMouseEvent().isControlDown()
				&& _coreCtrl.isOSCMode()) {
			_pickCtrl.setState(CentralPickingCtrl.STATE_GRAPH_PAUSED);
			_pickCtrl.pauseBeatGraph((BeatGraph)_selectedGraphLine.getGraph());
		}
		return true;
	}

	public boolean dragged(Point3f intercept, int mouseState) {
		moveGraphLine(new Vector3f(intercept));
		return true;
	}

	public boolean released(Point3f intercept, int mouseState) {
		if (_selectedGraphLine != null) {
			if (_coreCtrl.isOSCMode()) {
				// Only OSC mode acts on release: a paused graph resumes, a moved one resends its
				// data with node id 0. The selection is cleared either way.
				if (_pickCtrl.getState() == CentralPickingCtrl.STATE_GRAPH_PAUSED) {
					_pickCtrl.resumeBeatGraph(
							(BeatGraph)_selectedGraphLine.getGraph());
				}
				else if (_pickCtrl.getState() == CentralPickingCtrl.STATE_GRAPH_MOVE) {
					_coreCtrl.getSCLang()
					.sendOSCDataOneByOne("/change", 
							((BeatGraph)_selectedGraphLine.getGraph())
								.generateOSCData(0));
					
				}
			}
			clearSelection();
		}
		return true;
	}


}
