/*
 * Builds synth graphs from pointer input. The first click creates a graph holding one synth
 * object, with a modulator as the pointer object that follows the mouse. Each later click adds the
 * current pointer object to the graph (the modulator while the graph has none, otherwise a synth
 * object) and replaces the pointer with a new synth object. In OSC mode, moving the pointer
 * re-modulates sounding synths; a graph started with ctrl held becomes permanent and plays at
 * once, others are impro graphs. Cancelling or finishing releases the pointer's synth.
 */
package net.lanmezo.synes.ctrl;

import java.io.IOException;

import javax.media.j3d.Node;
import javax.vecmath.Point3f;

import net.lanmezo.synes.data.Instrument;
import net.lanmezo.synes.data.Layer;
import net.lanmezo.synes.data.Modulator;
import net.lanmezo.synes.data.SynthGraph;
import net.lanmezo.synes.data.SynthObj;
import net.lanmezo.synes.gui.elements.AbstractGraphLine;
import net.lanmezo.synes.gui.elements.SynthGraphLine;
import net.lanmezo.synes.synth.SynthExt;
import net.lanmezo.synes.util.DbgTools;
import net.lanmezo.synes.util.ErrTools;

public class SynthLayerPickingCtrl extends AbstractLayerPickingCtrl {

	public SynthLayerPickingCtrl(CentralPickingCtrl pickCtrl) {
		super(pickCtrl);
	}

	/**
	 * On a synth layer in OSC mode, each pointer move also updates the modulation of the sounding
	 * synth.
	 */
	public boolean moved(Node pickedObj, Point3f intercept, int mouseState) {
		if (_pickCtrl.getCurrGraphLine() != null) {
			_pickCtrl.getCurrGraphLine().movedPointer(intercept);
			if (_coreCtrl.isOSCMode() 
					&& _coreCtrl.getCurrLayer().getType() == Layer.TYPE_SYNTH 
					&& _pickCtrl.getCurrGraph() != null)
				updatePlayingGraph((SynthGraph) _pickCtrl.getCurrGraph());
		}
		return true;
	}
	
	/**
	 * While the graph has no modulator, the pointer is the modulator and it modulates the graph's
	 * first synth object. Once one exists, the pointer is a synth object modulated by the graph's
	 * modulator. Nothing is sent when the pair is the same object or no synth is sounding.
	 */
	private void updatePlayingGraph(SynthGraph graph) {
		SynthObj synthObj = null;
		Modulator mod = graph.getModulator();
		if (mod == null) {
			mod = (Modulator) graph.getGraphLine().getPointerObj();
			synthObj = graph.getSynthObj(0);
		}
		else {
			synthObj = graph.getGraphLine().getPointerObj();
		}
		SynthExt synth = synthObj.getSynth();
		try {
			if ((synthObj != mod && synth != null)) {
				synth.modSynthSynth(mod);
			}
		} catch (IOException e) {
			ErrTools.print(e);
		}
	}

	protected void createNewGraph(Point3f intercept) {
		DbgTools.print("Creating new SynthGraph");
		_pickCtrl.setState(CentralPickingCtrl.STATE_GRAPH_CREATE);
		SynthObj newSynthObj = createNewSynthObj(intercept);
		// the modulator starts slightly offset from the new synth object
		Modulator newMod = new Modulator(0.1f, 
				new Point3f(intercept.x + 0.001f, intercept.y, intercept.z));
		SynthGraph synthGraph = new SynthGraph();
		_pickCtrl.setCurrGraphId(synthGraph.getId());
		synthGraph.setLayerLevel(_coreCtrl.getLayerSet().getCurrLayerLevel());
		synthGraph.addSynthObj(newSynthObj);
		newSynthObj.setGraph(synthGraph);
		SynthGraphLine graphLine = _pickCtrl.createGraphLine(synthGraph);
		_coreCtrl.getCurrLayer().addGraph(synthGraph);
		// Ctrl held in OSC mode makes the graph permanent and starts its first synth at once;
		// otherwise it is an impro graph.
		if (_coreCtrl.isOSCMode() && _pickCtrl.getMouseEvent().isControlDown()) {
			synthGraph.setState(SynthGraph.STATE_PERMANENTLY);
			playSynth(newSynthObj);
		}
		else {
			synthGraph.setState(SynthGraph.STATE_IMPRO);
		}
		startMouseOver(graphLine, newMod, intercept);
		_pickCtrl.addNewGraphElementsToScene(
				newSynthObj.getInstrumentShape().getBG());		
	}
	
	protected SynthObj createNewSynthObj(Point3f intercept) {
		Instrument currInstr = _pickCtrl.getCurrInstrument();
		SynthObj newSynthObj = new SynthObj(currInstr, .1f); 
		newSynthObj.setInstrumentShape(
				currInstr.createInstrumentShape(newSynthObj, intercept));
		DbgTools.print("Created new synth obj#"+newSynthObj.getId());
		return newSynthObj;
	}
	
	/**
	 * Which branch runs depends on whether the modulator is in the graph yet. Either way the
	 * pointer object becomes a pickable graph member. Its branch group is detached before being
	 * added again, since a Java 3D node that still has a parent cannot be attached elsewhere.
	 */
	protected void addObjectToGraph(Point3f intercept) {
		SynthGraph synthGraph = (SynthGraph) _pickCtrl.getCurrGraph();
		if (synthGraph.getModulator() != null) {
			DbgTools.print("Adding synth to SynthGraph");
			SynthObj newSynth = _pickCtrl.getCurrGraphLine()
													.getPointerObj();
			synthGraph.addSynthObj(newSynth);
			newSynth.setGraph(synthGraph);
			_pickCtrl.getCurrGraphLine().clicked(newSynth);
			newSynth.getInstrumentShape().getPrimitive()
				.setPickable(true);
			newSynth.getInstrumentShape().getBG().detach();
			_pickCtrl.addNewGraphElementsToScene(
					newSynth.getInstrumentShape().getBG());
		}
		else {
			DbgTools.print("Adding modulator to SynthGraph");
			Modulator mod = (Modulator) _pickCtrl.getCurrGraphLine()
													.getPointerObj();
			synthGraph.addModulator(mod);
			mod.setGraph(synthGraph);
			_pickCtrl.getCurrGraphLine().clicked(mod);
			mod.getInstrumentShape().getPrimitive()
				.setPickable(true);
			mod.getInstrumentShape().getBG().detach();
			_pickCtrl.addNewGraphElementsToScene(
					mod.getInstrumentShape().getBG());
		}
		// new pointer object with the current instrument
		SynthObj newPointerObj = createNewSynthObj(intercept); 
		// Only permanent graphs start the new pointer's synth right away, so a synth can be heard
		// before it is placed.
		if (_coreCtrl.isOSCMode() && synthGraph.getState() == SynthGraph.STATE_PERMANENTLY) {
			playSynth(newPointerObj);			
		}
		_pickCtrl.getCurrGraphLine().changePointerObj(newPointerObj);
	}

	public void cancelGraphCreation() {
		AbstractGraphLine graphLine = _pickCtrl.getCurrGraphLine(); 
		if (graphLine == null) return;
		// With at most one object, the first object's synth is released and the graph is
		// discarded. Otherwise the pointer's synth is released by cleanUp and the graph is kept
		// and finished.
		if (_pickCtrl.getCurrGraph().size() <= 1) {
			DbgTools.print("Canceling SynthGraph construction");
			if (_coreCtrl.isOSCMode()) {
				try {
					if (((SynthGraph) _pickCtrl.getCurrGraph()).getSynthObj(0)
							.getSynth() != null) {
						((SynthGraph) _pickCtrl.getCurrGraph()).getSynthObj(0)
						.getSynth().release();
					}
				} catch (IOException e) {
					ErrTools.print(e);
				}
			}
			graphLine.canceled();
			_pickCtrl.getCurrGraphLine().getBG().detach();
			_coreCtrl.getCurrLayer().removeGraph(_pickCtrl.getCurrGraphId());
			stopMouseOver(null);
		}
		else {
			cleanUp();
			graphLine.canceled();	
			finishGraph(null);
		}
	}

	/**
	 * Releases the synth of the current pointer object, if one is sounding. It only acts in OSC
	 * mode.
	 */
	protected void cleanUp() {
		if (_coreCtrl.isOSCMode()) {
			try {
				if (_pickCtrl.getCurrGraphLine().getPointerObj().getSynth() 
						!= null) {
					_pickCtrl.getCurrGraphLine().getPointerObj().getSynth()
						.release();
				}
			} catch (IOException e) {
				ErrTools.print(e);
			}
		}		
	}
	
	/**
	 * Finishing only leaves mouse-over mode; the graph is kept as built, and no OSC data is sent.
	 */
	protected void finishGraph(Point3f intercept) {
		DbgTools.print("Finishing SynthGraph");
		stopMouseOver(intercept);
	}

	/**
	 * Restarts a sounding synth with its current settings: release, clear the reference, then play
	 * again. A synth object with no synth, or OSC mode off, is left unchanged.
	 */
	public void changeSynthObjInstr(SynthObj synthObj) {
		if (_coreCtrl.isOSCMode() && synthObj.getSynth() != null) {
			try {
				synthObj.getSynth().release();
				synthObj.setSynth(null);
				playSynth(synthObj);
			} catch (IOException e) {
				ErrTools.print(e);
			}
		}
	}
}
