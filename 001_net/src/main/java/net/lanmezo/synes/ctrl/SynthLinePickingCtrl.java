/*
 * Handles picks on whole synth graph lines. Removing a graph releases every sounding synth in OSC
 * mode and clears the graph before taking it off the scene and layer. Dragging re-modulates each
 * sounding synth before moving the line. A ctrl-click on an impro graph plays the whole graph
 * until the mouse is released.
 */
package net.lanmezo.synes.ctrl;

import java.io.IOException;

import javax.media.j3d.Node;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;

import net.lanmezo.synes.data.SynthGraph;
import net.lanmezo.synes.data.SynthObj;
import net.lanmezo.synes.gui.elements.AbstractGraphLine;
import net.lanmezo.synes.util.ErrTools;

public class SynthLinePickingCtrl extends AbstractLinePickingCtrl {

	public SynthLinePickingCtrl(CentralPickingCtrl pickCtrl) {
		super(pickCtrl);
	}
	
	public void removeGraph() {
		if (_selectedGraphLine == null) return;
		if (_coreCtrl.isOSCMode()) {
			SynthGraph graph = (SynthGraph) _selectedGraphLine.getGraph();
			try {
				// Each synth is released and its reference cleared, and the graph is emptied only
				// after the loop ends. An IOException stops the loop, and the remaining synths
				// keep sounding.
				for (int i = 0; i < graph.size(); i++) {
					SynthObj synthObj = graph.getSynthObj(i);
					if (synthObj.getSynth() != null) {
						synthObj.getSynth().release();
						synthObj.setSynth(null);
					}
				}
				graph.clear();
			} catch (IOException e) {
				ErrTools.print(e);
			}
		}
		_selectedGraphLine.getBG().detach();
		_coreCtrl.getCurrLayer().removeGraph(_selectedGraphLine.getGraph().getId());
		clearSelection();
	}

	public boolean clicked(Node pickedObj, Point3f where, int mouseState) {
		// Clicks during graph creation are refused with false, so they reach the creating
		// controller instead.
		if (_pickCtrl.getState() == CentralPickingCtrl.STATE_GRAPH_CREATE) return false;
		makeSelection((AbstractGraphLine)pickedObj, where);
		if (((SynthGraph)_selectedGraphLine.getGraph()).getState() == SynthGraph.STATE_IMPRO
				&& _pickCtrl.getMouseEvent().isControlDown()) {
			playSynthGraph((SynthGraph) _selectedGraphLine.getGraph());
		}
		return true;
	}
	

	public boolean dragged(Point3f where, int mouseState) {
		if (_selectedGraphLine == null) return true;
		// Each sounding synth is modulated by the graph's modulator before the line is moved.
		SynthGraph graph = (SynthGraph) _selectedGraphLine.getGraph();
		try {
			for (int i = 0; i < graph.size(); i++) {
				if (graph.getSynthObj(i).getSynth() != null)
					graph.getSynthObj(i).getSynth().modSynthSynth(
							graph.getModulator());
			}
		} catch (IOException e) {
			ErrTools.print(e);
		}
		moveGraphLine(new Vector3f(where));
		return true;
	}

	public boolean released(Point3f where, int mouseState) {
		// Assumes a selection from clicked; an impro graph started by ctrl-click is released here.
		if (((SynthGraph)_selectedGraphLine.getGraph()).getState() == SynthGraph.STATE_IMPRO) {
			releaseSynthGraph((SynthGraph) _selectedGraphLine.getGraph());
		}
		clearSelection();
		return true;
	}


}
