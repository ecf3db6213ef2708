/*
 * Builds sequencer beat graphs from pointer input. The first click creates a graph holding one
 * beat, plus a separate pointer beat that follows the mouse; each later click appends a beat
 * linked to its predecessor. Finishing or cancelling ends the mouse-over mode begun at creation.
 * Shared state lives in the central picking controller (current graph line, graph id, state) and
 * the core controller (current layer, OSC mode). Finishing sends the graph's OSC data in OSC mode,
 * otherwise passes a null message to the picking controller, then waits on its notify object
 * before stopping mouse-over.
 */
package net.lanmezo.synes.ctrl;

import javax.media.j3d.Node;
import javax.vecmath.Point3f;

import net.lanmezo.synes.data.Beat;
import net.lanmezo.synes.data.BeatGraph;
import net.lanmezo.synes.data.Instrument;
import net.lanmezo.synes.gui.elements.AbstractGraphLine;
import net.lanmezo.synes.gui.elements.BeatGraphLine;
import net.lanmezo.synes.util.DbgTools;
import net.lanmezo.synes.util.ErrTools;

public class SeqLayerPickingCtrl extends AbstractLayerPickingCtrl {

	public SeqLayerPickingCtrl(CentralPickingCtrl pickCtrl) {
		super(pickCtrl);
	}
	
	/**
	 * Changes the last beat's duration in steps of 1/16, so 1.0 with byValue -1 becomes 0.9375. A
	 * result of zero or below is dropped, which keeps durations positive. Calling
	 * movedPointer(null) redraws the line without a new pointer position. A current graph line
	 * must exist.
	 */
	protected void changeBeatDur(int byValue) {
		Beat currBeat = ((BeatGraph) _pickCtrl.getCurrGraphLine().getGraph())
				.getBeat(_pickCtrl.getCurrGraphLine().getGraph().size()-1);
		float newDur = currBeat.getDur() + byValue * 0.0625f;
		if (newDur <= 0) return;
		currBeat.setDur(newDur);
		_pickCtrl.getCurrGraphLine().movedPointer(null);
	}
	
	/**
	 * Forwards pointer movement to the graph line under construction, if there is one, and always
	 * reports the event as handled.
	 */
	public boolean moved(Node pickedObj, Point3f intercept, int mouseState) {
		if (_pickCtrl.getCurrGraphLine() != null) 
			_pickCtrl.getCurrGraphLine().movedPointer(intercept);
		return true;
	}
	
	/**
	 * Two distinct beats are made here: only newBeat joins the graph, while pointerBeat is the
	 * object that follows the mouse in mouse-over mode. The graph id is registered before the
	 * graph is filled or drawn.
	 */
	protected void createNewGraph(Point3f intercept) {
		DbgTools.print("Creating new BeatGraph");
		_pickCtrl.setState(CentralPickingCtrl.STATE_GRAPH_CREATE);
		Beat newBeat = createNewBeat(intercept);
		Beat pointerBeat = createNewBeat(intercept);
		BeatGraph beatGraph = new BeatGraph();
		_pickCtrl.setCurrGraphId(beatGraph.getId());
		beatGraph.add(newBeat);
		newBeat.setGraph(beatGraph);
		BeatGraphLine graphLine = _pickCtrl.createGraphLine(beatGraph);
		_coreCtrl.getCurrLayer().addGraph(beatGraph);
		beatGraph.setLayerLevel(_coreCtrl.getLayerSet().getCurrLayerLevel());
		startMouseOver(graphLine, pointerBeat, intercept);
		_pickCtrl.addNewGraphElementsToScene(
				newBeat.getInstrumentShape().getBG());
	}
	
	protected void addObjectToGraph(Point3f intercept) {
		DbgTools.print("Adding beat to BeatGraph");
		Beat newBeat = createNewBeat(intercept);
		connectBeats(newBeat);
		_pickCtrl.getCurrGraphLine().clicked(newBeat);
		_pickCtrl.addNewGraphElementsToScene(
				newBeat.getInstrumentShape().getBG());
	}
	
	/**
	 * A new beat copies the duration of the current graph's last beat, or 1.0 when no graph exists
	 * yet, so successive beats keep the last chosen length.
	 */
	protected Beat createNewBeat(Point3f intercept) {
		Instrument currInstr = _pickCtrl.getCurrInstrument();
		float lastDur = 1.0f;
		if (_pickCtrl.getCurrGraph() != null) {
			lastDur = ((Beat)_pickCtrl.getCurrGraph().getLast()).getDur();
		}
		Beat newBeat = new Beat(currInstr, lastDur, 0.1f, 1.0f); 
		newBeat.setInstrumentShape(
				currInstr.createInstrumentShape(newBeat, intercept));
		DbgTools.print("Created new beat#"+newBeat.getId());
		return newBeat;
	}
	
	protected void connectBeats(Beat newBeat) {
		BeatGraph beatGraph = (BeatGraph) _pickCtrl.getCurrGraph();
		beatGraph.add(newBeat);
		newBeat.setGraph(beatGraph);
		// After the add, index size-2 is the former last beat, so the graph must already hold at
		// least one beat, which createNewGraph guarantees.
		Beat prevBeat = beatGraph.getBeat(beatGraph.size()-2);
		newBeat.setPrevBeat(prevBeat);
		prevBeat.setNextBeat(newBeat);
	}
	
	/**
	 * A graph of at most one beat is discarded: it is detached from the scene and removed from the
	 * layer. A longer graph is kept and finished.
	 */
	public void cancelGraphCreation() {
		AbstractGraphLine graphLine = _pickCtrl.getCurrGraphLine();
		if (graphLine == null) return; 
		if (graphLine.getGraph().size() <= 1) {
			DbgTools.print("Canceling BeatGraph construction");
			graphLine.canceled();
			_pickCtrl.getCurrGraphLine().getBG().detach();
			_coreCtrl.getCurrLayer().removeGraph(_pickCtrl.getCurrGraphId());
			stopMouseOver(null);
		}
		else {
			graphLine.canceled();	
			finishGraph(null);
		}
	}
	
	protected void finishGraph(Point3f intercept) {
		DbgTools.print("Finishing BeatGraph");
		BeatGraph beatGraph = 
			(BeatGraph) _pickCtrl.getCurrGraphLine().getGraph();
		// in an opened graph the last beat takes over the duration of the
		// second last beat
		if (beatGraph.getState() == BeatGraph.STATE_OPENED)
			beatGraph.getBeat(beatGraph.size()-1)
				.setDur(beatGraph.getBeat(beatGraph.size()-2).getDur());
		// In OSC mode the whole graph is sent under the current layer's group node id, otherwise
		// the picking controller gets a null message instead.
		if (_coreCtrl.isOSCMode()) {
			DbgTools.print("Sending OSC data");
			_coreCtrl.getSCLang().sendOSCDataOneByOne("/change", 
				  beatGraph.generateOSCData(
					_coreCtrl.getCurrLayer().getSCGroup().getNodeID()));
		}
		else {
			_pickCtrl.processOSCMsg(null);
		}
		// wait up to 500 ms for a notification before leaving the mouse over mode
		try {
			// wait() must run while holding the notify object's monitor; an interrupt is only
			// printed, and finishing still goes on.
			synchronized (_pickCtrl.getNotifyObj()) {
				_pickCtrl.getNotifyObj().wait(500);
			}
		} catch (InterruptedException e) {
			ErrTools.print(e);
		}
		stopMouseOver(intercept);
	}
	
}
