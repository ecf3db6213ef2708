package net.lanmezo.synes.gui.elements;

import javax.vecmath.Color3f;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;

import net.lanmezo.synes.data.Modulator;
import net.lanmezo.synes.data.SynthGraph;
import net.lanmezo.synes.data.SynthObj;
import net.lanmezo.synes.gui.SceneCore;

/**
 * SynthGraphLine.java
 * 
 * <pre>
 * Display line between synthObjects into the 3D world.
 * </pre>
 */
public class SynthGraphLine extends AbstractGraphLine {
	/**
	 * Constructor
	 * 
	 * @param sceneCtrl A reference to the scene controller
	 */
	public SynthGraphLine(SceneCore sceneCtrl) {
		super(sceneCtrl);
	}


	// Overrides the AbstractGraphLine methods
	// ===========================================================================

	/**
	 * Construct a graph by selecting the objects in sequence.
	 * 
	 * @param synthObj The synth object needs to be a member of the graph.
	 */
	@Override
	public void clicked(SynthObj synthObj) {
		// Requires an earlier movedPointer call to set _lastMovePoint; with null, the Vector3f
		// constructor throws. The loose end sits 0.01 to the right of the last pointer position.
		Vector3f looseEnd = new Vector3f(_lastMovePoint);
		looseEnd.add(new Point3f(0.01f, 0.0f, 0.0f));
		Modulator addedMod = null;
		Modulator oldMod = null;
		// The cast acts as a type test: a non-modulator lands in the catch, leaving addedMod null
		// and oldMod set to the graph's modulator.
		try {
			addedMod = (Modulator) synthObj;
		} catch (ClassCastException e) {
			oldMod = ((SynthGraph) _graph).getModulator();
		}

		// The clicked object is no modulator: connect it to the graph's modulator
		if (addedMod == null) {
			addLinePoints(oldMod, looseEnd);
		} else {
			addLinePoints(addedMod, looseEnd);
		}

		// Each click adds exactly one label.
		addLineLabel();

		// The clicked object is the modulator: the distance belongs to the first graph member
		if (addedMod != null) {
			((SynthObj) _graph.get(0)).setDistance(_currDistance);
		} else {
			synthObj.setDistance(_currDistance);
		}

		updateGeometry();
	}


	/**
	 * Updates the loose end of the line and its label to follow the mouse pointer.
	 * 
	 * @param pointer The position of the mouse pointer in the 3D world.
	 */
	@Override
	public void movedPointer(Point3f pointer) {
		// With an empty graph there is nothing to anchor the loose end to.
		if (_graph.size() < 1) {
			return;
		}

		// Fall back to the last known pointer position
		if ((pointer == null) && (_lastMovePoint != null)) {
			pointer = _lastMovePoint;
		}

		SynthObj connectionSynth = ((SynthGraph) _graph).getModulator();
		boolean modInHand = false;
		// Without a modulator the first member is the anchor, and the distance is stored on it
		// rather than on the pointer object.
		if (connectionSynth == null) {
			connectionSynth = (SynthObj) _graph.get(0);
			modInHand = true;
		}

		Vector3f pVec = new Vector3f(pointer);
		_currDistance = calcDistance(pointer, connectionSynth.getPos());

		if (modInHand) {
			connectionSynth.setDistance(_currDistance);
		} else {
			_pointerObj.setDistance(_currDistance);
		}

		// The anchor is passed only while the graph has a single member.
		updateLinePoints((_graph.size() < 2 ? connectionSynth : null), _pointerObj);
		// The label shows two decimals, for example 3.14159 as "3.14", using the default locale's
		// decimal separator.
		updateLineLabel(_lineLabelsTGs.size() - 1, connectionSynth.getPos(), pVec, String.format("%1$.2f", _currDistance));

		_lastMovePoint = pointer;
		updateGeometry();

		// Java 3D throws when a BranchGroup that already has a parent is added again, so it is
		// attached only once.
		if (_pointerObj.getInstrumentShape().getBG().getParent() == null) {
			_bg.addChild(_pointerObj.getInstrumentShape().getBG());
		}

		_pointerObj.getInstrumentShape().setPos(pointer);
	}


	/**
	 * If any of the connected objects is moved, update the line and label accordingly.
	 */
	@Override
	public void movedObj(SynthObj synthObj) {
		Modulator movedMod = null;
		Modulator fixedMod = null;
		try {
			// Same cast-as-type-test as in clicked; a non-modulator needs the graph to have a
			// modulator, or fixedMod.getPos throws.
			movedMod = (Modulator) synthObj;
		} catch (ClassCastException e) {
			fixedMod = ((SynthGraph) _graph).getModulator();
		}

		if (movedMod != null) {
			// lblIndex skips the modulator itself, so labels are numbered 0.. over the other
			// members only.
			int lblIndex = 0;
			for (int i = 0; i < _graph.size(); i++) {
				SynthObj lineObj = ((SynthGraph) _graph).getSynthObj(i);
				if (lineObj != movedMod) {
					lineObj.setDistance(updateDistance(lblIndex, movedMod.getPos(), lineObj.getPos()));

					updateLinePoints(null, lineObj);
					lblIndex++;
				}
			}
		} else {
			updateLinePoints(null, synthObj);
			synthObj.setDistance(updateDistance(0, fixedMod.getPos(), synthObj.getPos()));
		}

		// Attached only once, for the same single-parent reason as the pointer shape.
		if (_lineLabelsBG.getParent() == null) {
			_bg.addChild(_lineLabelsBG);
		}

		updateGeometry();
	}


	/**
	 * Update the graph line and calculate the new distance between two given positions
	 * 
	 * @param i The index of the graph line
	 * @param pos1 Position 1
	 * @param pos2 Position 2
	 * @return The new distance
	 */
	private float updateDistance(int i, Vector3f pos1, Vector3f pos2) {
		float distance = calcDistance(pos1, pos2);

		// Only one label is added, so i may be at most one past the last existing label.
		if (_lineLabelsTGs.size() - 1 < i) {
			addLineLabel();
		}

		updateLineLabel(i, pos1, pos2, String.format("%1$.2f", distance));

		return distance;
	}


	/**
	 * Gives every segment of the line a color based on its index. Beyond the first four segments, the first two of every
	 * four take the modulator's color.
	 * 
	 * @param index The index of the line.
	 * @return The generated color of the line.
	 */
	@Override
	protected Color3f calcLineColor(int index) {
		// Index to color: 0 and 1 use member 0, 2 and 3 use member 1 (Math.round(0.5f) is 1), 4
		// and 5 use the modulator, 6 and 7 use member 2 (round 1.5, 1.75). An index past the
		// graph's size takes the pointer object's color.
		if ((index <= 3) || (!((index % 4 == 0) || (index % 4 == 1)))) {
			int objIndex = Math.round(index * 0.25f);
			if (objIndex < _graph.size()) {
				return ((SynthObj) _graph.get(objIndex)).getInstrument().getColor();
			} else {
				return _pointerObj.getInstrument().getColor();
			}
		}

		return ((SynthGraph) _graph).getModulator().getInstrument().getColor();
	}
}
