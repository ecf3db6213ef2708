/*
 * Handles picks on single synth objects and modulators. During creation, a click on an object
 * finishes a graph that already holds more than one object. In ready state, a click selects the
 * object and its graph line and starts edit mode; a ctrl-click on an impro graph also starts the
 * whole graph or the single synth. Dragging moves the shape and, in OSC mode, re-modulates the
 * affected synths. Release ends the move, releases impro sound and clears the selection.
 */
package net.lanmezo.synes.ctrl;

import java.io.IOException;

import javax.media.j3d.Node;
import javax.vecmath.Point3f;

import net.lanmezo.synes.data.AbstractGraph;
import net.lanmezo.synes.data.Modulator;
import net.lanmezo.synes.data.SynthGraph;
import net.lanmezo.synes.data.SynthObj;
import net.lanmezo.synes.util.ErrTools;

public class SynthObjPickingCtrl extends AbstractPickableObj {

	/**
	 * Set together with _selectedSynthObj when a modulator is picked, so a non-null value marks a
	 * modulator selection.
	 */
	private Modulator _selectedModulator = null;
	
	public SynthObjPickingCtrl(CentralPickingCtrl pickCtrl) {
		super(pickCtrl);
	}
	
	public boolean clicked(Node pickedObj, Point3f intercept, int mouseState) {
		// Releases the pointer's synth, trims the line's tail and finishes the graph at the click
		// point.
		if (_pickCtrl.getState() == CentralPickingCtrl.STATE_GRAPH_CREATE &&
			  _pickCtrl.getCurrGraph().size() > 1) {
			_pickCtrl.getLayerPickingCtrl().cleanUp();
			_pickCtrl.getCurrGraphLine().cleanUpTail();
			_pickCtrl.getLayerPickingCtrl().finishGraph(intercept);
		}
		else if (_pickCtrl.getState() == CentralPickingCtrl.STATE_READY) {
			_selectedModulator = null;
			_selectedSynthObj = null;
			_selectedGraphLine = null;
			try {
				// The cast decides the kind: a Modulator fills both fields, and a
				// ClassCastException means the user data is a plain SynthObj.
				_selectedSynthObj = _selectedModulator = 
					(Modulator) pickedObj.getUserData();
				_selectedGraphLine = _selectedModulator.getGraph().getGraphLine();
			} catch (ClassCastException e) {
				_selectedSynthObj = (SynthObj) pickedObj.getUserData();
				_selectedGraphLine = _selectedSynthObj.getGraph().getGraphLine();
			}
			SynthGraph synthGraph = (SynthGraph)_selectedGraphLine.getGraph();
			if (synthGraph.getState() == SynthGraph.STATE_IMPRO && 
					_pickCtrl.getMouseEvent().isControlDown()) {
				// Ctrl on a modulator plays the whole graph, on a synth object only that synth.
				if (_selectedModulator != null) {
					playSynthGraph(synthGraph);
				}
				else {
					playSynth(_selectedSynthObj);
				}
			}
			startEditMode();
		}
		return true;
	}
	
	public boolean dragged(Point3f intercept, int mouseState) {
		SynthObj synthObj = null;
		// The modulator is checked first because a modulator selection also sets
		// _selectedSynthObj.
		if (_selectedModulator != null) {
			synthObj = _selectedModulator;
		}
		else if (_selectedSynthObj != null) {
			synthObj = _selectedSynthObj;
		}
		else return true;
		synthObj.getInstrumentShape().setPos(intercept);
		_selectedGraphLine.movedObj(synthObj);
		SynthObj[] synthsToModify = null;
		Modulator mod = null;
		if (_selectedModulator != null) {
			mod = _selectedModulator;
			AbstractGraph graph = _selectedGraphLine.getGraph();
			// The array holds size-1 slots, so the modulator must appear in the graph exactly
			// once; a graph of three objects gives two synths to modulate.
			synthsToModify = new SynthObj[graph.size()-1];
			int synthI = 0;
			for (int i = 0; i < graph.size(); i++) {
				if (graph.get(i) != mod) {
					synthsToModify[synthI] = (SynthObj) graph.get(i);
					synthI++;
				}
			}
		}
		else {
			// A dragged synth object alone is re-modulated by the graph's modulator.
			synthsToModify = new SynthObj[1];
			synthsToModify[0] = synthObj;
			mod = ((SynthGraph)_selectedGraphLine.getGraph()).getModulator();
		}
		if (_coreCtrl.isOSCMode()) {
			try {
				for (int i = 0; i < synthsToModify.length; i++) {
					if (synthsToModify[i].getSynth() != null) {
						synthsToModify[i].getSynth().modSynthSynth(mod);
					}
				}
			} catch (IOException e) {
				ErrTools.print(e);
			}
		}
		return true;
	}

	public boolean moved(Node pickedObj, Point3f where, int mouseState) {
		// Returns false, so pointer movement is never consumed here.
		return false;
	}

	public boolean released(Point3f intercept, int mouseState) {
		// Needs a selection from clicked. It ends the move, then clears all three selection fields
		// and leaves edit mode.
		_selectedGraphLine.releaseMove(intercept);
		SynthGraph synthGraph = (SynthGraph)_selectedGraphLine.getGraph();
		if (synthGraph.getState() == SynthGraph.STATE_IMPRO) {
			releaseSynthGraph(synthGraph);
		}
		_selectedModulator = null;
		_selectedSynthObj = null;
		_selectedGraphLine = null;
		stopEditMode();
		return true;
	}

}
