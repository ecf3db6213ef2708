/*
 * Draws a graph of synth objects as one Java 3D shape made of quads, with four consecutive
 * vertices in _coords for each segment. The half-width at each end of a segment is the object's
 * amplitude divided by lineWidthRatio. The shape hangs under _tg inside _bg, next to a branch of
 * distance labels and the instrument shape of the pointer object that follows the mouse while a
 * line is drawn. A drag runs initGraph and initLine, then updates through the abstract
 * movedPointer, movedObj and clicked handlers, and ends with releaseMove or canceled. Subclasses
 * also supply the per-vertex colors through calcLineColor.
 */
package net.lanmezo.synes.gui.elements;

import java.util.ArrayList;

import javax.media.j3d.Appearance;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Group;
import javax.media.j3d.PolygonAttributes;
import javax.media.j3d.QuadArray;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Text3D;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.TransparencyAttributes;
import javax.vecmath.Color3f;
import javax.vecmath.Point3f;
import javax.vecmath.Vector2f;
import javax.vecmath.Vector3f;

import net.lanmezo.synes.data.AbstractGraph;
import net.lanmezo.synes.data.Instrument;
import net.lanmezo.synes.data.Layer;
import net.lanmezo.synes.data.Modulator;
import net.lanmezo.synes.data.SynthGraph;
import net.lanmezo.synes.data.SynthObj;
import net.lanmezo.synes.gui.SceneCore;
import net.lanmezo.synes.gui.elements.instruments.InstrumentShape;
import net.lanmezo.synes.gui.style.Colors;
import net.lanmezo.synes.util.Common3DTools;

abstract public class AbstractGraphLine extends Shape3D {
	
	protected SceneCore _sceneCtrl;
	protected AbstractGraph _graph;
	
	protected BranchGroup _bg;
	protected TransformGroup _tg;
		
	protected BranchGroup _lineLabelsBG;
	/**
	 * One transform group per label, in the order addLineLabel was called; index 0 is the first
	 * segment's label.
	 */
	protected ArrayList<TransformGroup> _lineLabelsTGs;
	
	/**
	 * Segment i uses vertices 4i to 4i+3 and runs from graph element i to the next element, or to
	 * the pointer for the last one.
	 */
	protected ArrayList<Point3f> _coords;
	protected SynthObj _pointerObj;
	protected Point3f _lastMovePoint;
	
	/**
	 * Reset to 0 by releaseMove.
	 */
	protected float _currDistance = 0;
	
	/**
	 * An amplitude of 0.6 gives a half-width of 0.2 at that end; the pointer end always uses 0.1 /
	 * 3.
	 */
	protected static float lineWidthRatio = 3f;

	
	public AbstractGraphLine(SceneCore sceneCtrl) {
				
		_sceneCtrl = sceneCtrl;
						
		_coords = new ArrayList<Point3f>();
		_lineLabelsTGs = new ArrayList<TransformGroup>();
		
		setPickable(true);
		setCapability(Shape3D.ALLOW_PICKABLE_WRITE);
		
		// Java 3D capabilities have to be set before the groups become live, so that children can
		// later be added, removed or detached.
		_bg = new BranchGroup();
		_bg.setCapability(BranchGroup.ALLOW_DETACH);
		_bg.setCapability(Group.ALLOW_CHILDREN_EXTEND);
		_bg.setCapability(Group.ALLOW_CHILDREN_WRITE);
		
		_tg = new TransformGroup();
		_tg.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		_tg.setCapability(Group.ALLOW_CHILDREN_EXTEND);
		_tg.setCapability(Group.ALLOW_CHILDREN_WRITE);
		_bg.addChild(_tg);
		
		_lineLabelsBG = new BranchGroup();
		_lineLabelsBG.setCapability(BranchGroup.ALLOW_DETACH);
		_lineLabelsBG.setCapability(Group.ALLOW_CHILDREN_EXTEND);
		_lineLabelsBG.setCapability(Group.ALLOW_CHILDREN_WRITE);
	}
	
	
	public BranchGroup getBG() {
		return _bg;
	}
	
	
	public TransformGroup getTG() {
		return _tg;
	}
	
	
	public Vector3f getPos() {
		Vector3f posVec = new Vector3f();
		Transform3D t3d = new Transform3D();
		// The position is the translation part of _tg's transform.
		_tg.getTransform(t3d);
		t3d.get(posVec);
		
		return posVec;
	}
	
	
	public void setPos(Point3f posVec) {
		setPos(new Vector3f(posVec.x, posVec.y, 0));
	}
	
	
	public void setPos(Vector3f posVec) {
		// The caller's vector is modified: its z is forced to 0 so the line stays in the XY plane.
		posVec.z = 0;
		Transform3D t3d = new Transform3D();
		_tg.getTransform(t3d);
		t3d.setTranslation(posVec);
		_tg.setTransform(t3d);
	}
	
	
	public AbstractGraph getGraph() {
		return _graph;
	}
	
	
	public SynthObj getPointerObj() {
		return _pointerObj;
	}
	
	
	public void changePointerObj(SynthObj pointerObj) {
		_pointerObj = pointerObj;
		// The pointer object must already carry an instrument shape, which is then attached under
		// _tg.
		setPointerShape(pointerObj.getInstrumentShape());
	}
	
	
	public void changePointerInstrument(Instrument instr) {
		// The old shape is detached before the instrument changes; the new shape is created at the
		// last move point and the geometry is rebuilt.
		hidePointerShape();
		_pointerObj.setInstrument(instr);	
		setPointerShape(instr.createInstrumentShape(_pointerObj, _lastMovePoint));
		updateGeometry();
		
	}
	

	private void setPointerShape(InstrumentShape pointerShape) {
		_pointerObj.setInstrumentShape(pointerShape);
		pointerShape.getPrimitive().setPickable(false);
		_tg.addChild(pointerShape.getBG());
	}
	
	
	public void hidePointerShape() {
		if (_pointerObj != null) {
			_pointerObj.getInstrumentShape().getBG().detach();
		}
	}
	
	
	public void setEnabled(boolean enabled) {
		setPickable(enabled);
		// Enabled lines are opaque and disabled ones 75 % transparent; this needs the appearance
		// created in createGeometry.
		if (enabled) 
			setTransparency(0f);
		else
			setTransparency(.75f);
	}
	
	
	public void initGraph(AbstractGraph graph) {
		_graph = graph;
	}

	
	public void initLine(Point3f pointer, SynthObj pointerObj) {	
		changePointerObj(pointerObj);
		createGeometry();

		// Shifts the caller's point by 0.01 in x, so a pointer sitting on the start object's
		// position still gives a nonzero direction for calcLinePoints.
		pointer.add(new Vector3f(0.01f, 0, 0));
		addLinePoints(getSynthObj(0), new Vector3f(pointer));
		
		addLineLabel();
		// Label 0 belongs to the first segment and starts with empty text.
		updateLineLabel(0, getSynthObj(0).getPos(), new Vector3f(pointer), "");
		_tg.addChild(_lineLabelsBG);
	}
	
	
	public void releaseMove(Point3f pointer) {
		setPickable(true);
		_lineLabelsBG.removeAllChildren();
		// Detached so the next initLine can attach the label branch to _tg again.
		_lineLabelsBG.detach();
		_lineLabelsTGs.clear();
		_currDistance = 0;
		
		hidePointerShape();
		_pointerObj = null;
	}
	
	
	abstract public void movedPointer(Point3f pointer);
	
	
	abstract public void movedObj(SynthObj synth);
	
	
	abstract public void clicked(SynthObj synth);
	
	
	public void canceled() {
		
		// With at most the start object there is no segment worth keeping, so the graph is
		// cleared; otherwise only the trailing pointer segment is removed.
		if(_graph.size() <= 1) {
			
			_graph.clear();
		}
		else
			cleanUpTail();

	}

	
	public void updateGeometry() {
		setGeometry(_coords);
	}
	
	
	public void setGeometry(ArrayList<Point3f> coords) {
	
		int numPoints = coords.size();
			
	    // A QuadArray reads each run of four vertices as one quad, so numPoints is a multiple of 4
	    // as long as _coords only grows and shrinks by whole segments.
	    QuadArray linesAr = new QuadArray(numPoints, QuadArray.COORDINATES | QuadArray.COLOR_3);
		
		Point3f[] points = new Point3f[numPoints];
		coords.toArray(points); 
		coords = null;
		linesAr.setCoordinates(0, points);
	
		Color3f[] lineColors = new Color3f[numPoints];
		
		for (int i = 0; i < numPoints; i++) {
			// Colors are chosen per vertex index, so all four corners of segment i use indices 4i
			// to 4i+3.
			lineColors[i] = calcLineColor(i);
		}	
	
		linesAr.setColors(0, lineColors);

		setGeometry(linesAr);
	}

	
	public void cleanUpTail() {		
		int size = _coords.size();
		
		// Removes the last four vertices, which form the segment to the pointer; at least one
		// segment must exist.
		for(int i=1; i <= 4; i++) 
			_coords.remove(size-i);
		
		updateGeometry();

		_pointerObj.getInstrumentShape().getBG().detach();
		_pointerObj = null;
	}
	
	
	protected SynthObj getSynthObj(int index) {
		return (SynthObj)_graph.get(index);
	}
	
	
	protected void addLinePoints(SynthObj synth1, Vector3f pointer) {
		Point3f[] points = calcLinePoints(synth1.getPos(), 		  synth1.getAmp() / lineWidthRatio,
							  pointer, 0.1f / lineWidthRatio);
			for (int i = 0; i < points.length; i++) {
				_coords.add(points[i]);
		}
	}

	
	protected void updateLinePoints(SynthObj synth1, Vector3f pointer) {
		// -1 means the start is later derived from synth1's index; a null synth1 targets the last
		// segment instead.
		int updateStart = -1;
		
		if (synth1 == null) {
			updateStart = _coords.size() - 4;
		}
		
		updateLinePoints(synth1, pointer, 0.1f, updateStart);
	}

	
	public void updateLinePoints(SynthObj synth1, SynthObj synth2) {
		int updateStart = -1;
	
		if (synth1 == null) {	
			// Without synth1 the segment ending at synth2 is updated: for index 2 the start is 2 *
			// 4 - 4 = 4, the segment from element 1 to element 2.
			int synthIndex = _graph.indexOf(synth2);
			if (synthIndex < 0) {
				updateStart = _coords.size() - 4;
				// In a synth layer a modulator not in the graph is joined to the first graph
				// element.
				if (_sceneCtrl.getCurrLayer().getType() == Layer.TYPE_SYNTH
						&& synth2 instanceof Modulator)
					synth1 = (SynthObj)_graph.get(0); // always update first line from original start position
			}
			else {
				updateStart = synthIndex * 4;
				updateStart -= 4;
			}
				
			// Reached for index 0 (start -4): synth2 becomes the start, and the end is the graph's
			// modulator or, without one, the pointer object; the negative start later resolves to
			// vertex 0.
			if (updateStart < 0) {
					// wird ausgeführt, wenn synth2 das 1. in einem GraphTail ist
					// und immer synth1 == null ist
					synth1 = synth2;		
					synth2 = ((SynthGraph)_graph).getModulator();
					
					if (synth2 == null)
						synth2 = _pointerObj;
			}
		} 
			
		updateLinePoints(synth1, synth2.getPos(), synth2.getAmp(), updateStart);
	}
	
	
	protected void updateLinePoints(SynthObj synth1, Vector3f synth2Pos, float synth2Amp, int updateStart) {
			
		Vector3f synth1Pos;
		float synth1Amp;
			
		if (synth1 == null) {
			// incidental case
			synth1Pos = ((SynthGraph)_graph).getModulator().getPos();
			synth1Amp = ((SynthGraph)_graph).getModulator().getAmp();
		}
		else {
			synth1Pos = synth1.getPos();
			synth1Amp = synth1.getAmp();
		}
		
		Point3f[] points = calcLinePoints(synth1Pos, synth1Amp / lineWidthRatio, 
									      synth2Pos, synth2Amp / lineWidthRatio);
		
		if (updateStart < 0) {
			// An object at graph index 2 updates vertices 8 to 11.
			updateStart = _graph.indexOf(synth1) * 4;
		}
		
		for (int i = 0; i < points.length; i++) {
			_coords.set(updateStart + i, points[i]);
		}
		
	}

	
	protected void updateLinePointsBackWay(SynthObj synth1, 
									   	   Vector3f synth2Pos, 
									   	   float synth2Amp) {	
	
		Point3f[] points = calcLinePoints(synth1.getPos(), synth1.getAmp() / lineWidthRatio, 
		      				  			  synth2Pos, synth2Amp / lineWidthRatio);
	
		// Always overwrites the segment that starts at synth1, whatever its position in the graph.
		int updateStart = _graph.indexOf(synth1) * 4;
	
		for (int i = 0; i < points.length; i++) {
			_coords.set(updateStart + i, points[i]);
		}
	}
	
	
	protected Point3f[] calcLinePoints(Vector3f p1, float scale1, 
									 Vector3f p2, float scale2) {		
	
		// The normal is perpendicular to p1→p2 in the XY plane: for p1 (0,0) and p2 (1,0) it is
		// (0,1), giving corners (0,-s1), (0,s1), (1,s2), (1,-s2).
		Vector2f normal = new Vector2f(-(p2.y - p1.y), p2.x - p1.x);
		normal.normalize();
	
		Vector2f normal2 = (Vector2f)normal.clone();
	
		normal.scale(scale1);
		normal2.scale(scale2);
	
		Point3f[] points = new Point3f[4];
		
		// vorerst bis Synthmitte:
		normal.negate();
		// The corners go down and up at p1, then up and down at p2, so the four vertices run
		// around the quad without crossing.
		points[0] = getCornerPoint(p1, normal);
		
		normal.negate();
		points[1] = getCornerPoint(p1, normal);
		points[2] = getCornerPoint(p2, normal2);
	
		normal2.negate();
		points[3] = getCornerPoint(p2, normal2);
		
		return points;
	}
	
	
	protected Point3f getCornerPoint(Vector3f p, Vector2f normal) {

		Vector3f cornerP = new Vector3f();
		cornerP.add(p, new Vector3f(normal.x, normal.y, 0.05f));	
		// Only x and y of the sum carry over; every corner gets z = 0.005, just above the XY
		// plane.
		return new Point3f(cornerP.x, cornerP.y, 0.005f);
	}

	
	abstract protected Color3f calcLineColor(int index);

		
	protected float calcAngleBetweenSegments(Vector2f v1, Vector2f v2, Vector2f v3) {
		
		// Without a previous point the plain angle between v3 and v2 is returned.
		if (v1 == null) return v3.angle(v2);
		
		float rad;
		
		Vector2f vTmp = new Vector2f();
		vTmp.sub(v2, v1);
		// The caller's v3 is overwritten with v3 - v2.
		v3.sub(v2);
		
		// For v1 (0,0), v2 (1,0) and v3 (1,1): vTmp is (1,0), v3 becomes (0,1), acos(0) is π/2, so
		// the result is 0.
		rad = (float)Math.acos(
					(v3.x * vTmp.x + v3.y * vTmp.y) / 
					(v3.length() * vTmp.length())
					);
		rad -= (float)Math.PI / 2f;
		
		return rad;
	}
	
	
	protected void addLineLabel() {	
	
		TransformGroup tg = new TransformGroup();
		tg.setCapability(Group.ALLOW_CHILDREN_EXTEND);
		tg.setCapability(Group.ALLOW_CHILDREN_WRITE);
		tg.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		tg.setPickable(false);
		// Each label group is wrapped in a detachable branch, and its list index follows the order
		// of addition.
		_lineLabelsBG.addChild(Common3DTools.wrapInBG(tg, new int[]{BranchGroup.ALLOW_DETACH}));
		_lineLabelsTGs.add(tg);
	}
	

	protected void updateLineLabel(int index, Vector3f pos1, Vector3f pos2, String labelText) {
		TransformGroup tg = _lineLabelsTGs.get(index);
		try {
			// Clears the previous text before the new one is written.
			tg.removeAllChildren();	
		}
		catch(IndexOutOfBoundsException e) { };
		
		Transform3D t3d = new Transform3D();
		t3d.setTranslation(calcLineLabelPoint(pos1, pos2));
		tg.setTransform(t3d);	
		Common3DTools.writeText(tg, labelText, 
   							36, Colors.importantText, "SansSerif", Text3D.ALIGN_CENTER);	
		
		_lineLabelsTGs.set(index, tg);
	}
		
	
	private Vector3f calcLineLabelPoint(Vector3f prevPoint, Vector3f thisPoint) {
		
		// Mittelpunkt der Linie, verschoben um die Position der Linie,
		// mit fester Hoehe ueber der XY-Ebene
		
		Vector3f labelPoint = new Vector3f();
		// prev (0,0,0), this (2,2,0) and a line position of (1,0,0) give (2,1,0.15).
		labelPoint.sub(thisPoint, prevPoint);
		labelPoint.scale(0.5f);
		labelPoint.add(prevPoint);
		
		labelPoint.add(getPos());
		labelPoint.z = 0.15f;
		
		return labelPoint;
	}	
	
	
	protected float calcDistance(Vector3f pos1, Vector3f pos2) {
		return calcDistance(Common3DTools.v2p(pos1), pos2);
	}
		
	
	protected float calcDistance(Point3f pointer, Vector3f synthPos) {
		// Both overloads reduce to the Euclidean distance between two points.
		return pointer.distance(Common3DTools.v2p(synthPos));
	}
	
	
	private void createGeometry() {
		 			
		Appearance app = createAppearance();
		setAppearance(app);

		setCapability(Shape3D.ALLOW_GEOMETRY_READ);
		setCapability(Shape3D.ALLOW_GEOMETRY_WRITE);
		setCapability(Shape3D.ALLOW_PICKABLE_WRITE);
						
		setPickable(false);
	
		// The shape itself joins the scene here; initLine calls this once per line.
		_tg.addChild(this);
	}

	
	private Appearance createAppearance() {
		Appearance app = new Appearance();
		// Needed so setTransparency can replace the attributes while the shape is live.
		app.setCapability(Appearance.ALLOW_TRANSPARENCY_ATTRIBUTES_WRITE);
		
		PolygonAttributes pa = new PolygonAttributes();
		pa.setCullFace(PolygonAttributes.CULL_NONE);
		app.setPolygonAttributes(pa);	
				
		return app;
	}
	
	
	private TransparencyAttributes createTransparencyAttrib(float t) {
		
		TransparencyAttributes trans = new TransparencyAttributes();	
		trans.setTransparency (t);
		// Blended mode with a writable value, so the transparency can be changed later.
		trans.setTransparencyMode(TransparencyAttributes.BLENDED);
		trans.setCapability(TransparencyAttributes.ALLOW_VALUE_WRITE);					
		return trans;
	}
	
	
	public void setTransparency(float transValue) {	
		
		TransparencyAttributes transAttrib;

		// Zero or less installs default attributes, which leaves the line opaque.
		if (transValue <= 0)
			transAttrib = new TransparencyAttributes();
		else
			transAttrib = createTransparencyAttrib(transValue);
		
		getAppearance().setTransparencyAttributes(transAttrib);
	}	

}
