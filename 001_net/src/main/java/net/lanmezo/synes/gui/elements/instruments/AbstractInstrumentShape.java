package net.lanmezo.synes.gui.elements.instruments;

import com.sun.j3d.utils.geometry.Primitive;

import javax.media.j3d.Appearance;
import javax.media.j3d.BadTransformException;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Material;
import javax.media.j3d.TextureAttributes;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.TransparencyAttributes;
import javax.vecmath.AxisAngle4f;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;

import net.lanmezo.synes.ctrl.anim.BeatAnimBehavior;
import net.lanmezo.synes.data.Beat;
import net.lanmezo.synes.data.SynthObj;
import net.lanmezo.synes.gui.SceneCore;
import net.lanmezo.synes.util.Common3DTools;
import net.lanmezo.synes.util.MusicTools;
import net.lanmezo.synes.util.TextureTable;

/**
 * AbstractInstrumentShape.java
 * 
 * <pre>
 * Main part for presenting the correct instrument shape.
 * This class manages the transformation, appearance and beat animation of the shape.
 * 
 * bg
 * \
 *  tg (movement)
 *  \
 *   rotation
 *   \
 *    animation
 *    \
 *     shape
 * </pre>
 */
public abstract class AbstractInstrumentShape implements InstrumentShape {
	/**
	 * Shared by all shapes and created by the first constructor call.
	 */
	private static TextureTable _texTable = null;

	protected BranchGroup _bg;
	protected TransformGroup _tg;
	protected TransformGroup _tgAnim;
	protected TransformGroup _tgRotation;
	protected SynthObj _synthData;
	protected Primitive _primitive;
	protected Appearance _app;
	protected Material _mat;

	protected BranchGroup _beatAnimBG = null;
	protected BeatAnimBehavior _beatAnim = null;
	protected int _beatAnimCycle = 0;
	protected Transform3D _beatAnimTransform;

	/**
	 * Normals are needed for lighting the material, and texture coordinates for the instrument
	 * texture.
	 */
	protected static int _defaultPrimitiveFlags = Primitive.GENERATE_NORMALS | Primitive.GENERATE_TEXTURE_COORDS;


	/**
	 * Constructor
	 */
	public AbstractInstrumentShape(SynthObj synthData) {
		if (_texTable == null) {
			_texTable = new TextureTable();
		}

		_synthData = synthData;
	}


	// Initialization of the 3D elements
	// ===========================================================================

	@Override
	public void setEnabled(boolean enabled) {
		// Requires createAppearance to have run, since setTransparency writes to _app.
		getPrimitive().setPickable(enabled);

		if (enabled) {
			setTransparency(0.0f);
		} else {
			setTransparency(0.75f);
		}
	}


	/**
	 * Common prerequisite for all instrument shapes.
	 */
	protected void init() {
		// Without ALLOW_PICKABLE_WRITE, setEnabled would fail with a CapabilityNotSetException
		// once the shape is live.
		_primitive.setPickable(true);
		_primitive.setCapability(Primitive.ALLOW_PICKABLE_WRITE);
		// Lets a picked primitive lead back to its synth object.
		_primitive.setUserData(_synthData);

		_bg = new BranchGroup();
		// These capabilities allow detaching, and adding child groups such as the beat animation,
		// while the group is live.
		_bg.setCapability(BranchGroup.ALLOW_DETACH);
		_bg.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);
		_bg.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
		_bg.setCapability(BranchGroup.ENABLE_PICK_REPORTING);
		_bg.setCapability(BranchGroup.ALLOW_PICKABLE_WRITE);
		_bg.setPickable(true);

		// Every shape nests three groups: movement, rotation, and animation (scale).
		_tg = makeTG();
		_tgAnim = makeTG();
		_tgRotation = makeTG();
	}


	/**
	 * Nests the shape in prepared transform groups. Order of connection: animation -> rotation -> movement
	 */
	protected void connectSceneGraphElements() {
		_tgAnim.addChild(_primitive);
		_tgRotation.addChild(_tgAnim);
		_tg.addChild(_tgRotation);

		_bg.addChild(_tg);
	}


	/**
	 * Generates a simple transform group.
	 * 
	 * @return Transform group
	 */
	private TransformGroup makeTG() {
		TransformGroup tg = new TransformGroup();

		// Read and write are needed because getPos, setPos, turn and rescale access live
		// transforms.
		tg.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		tg.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
		tg.setCapability(TransformGroup.ENABLE_PICK_REPORTING);
		tg.setCapability(TransformGroup.ALLOW_PICKABLE_WRITE);

		return tg;
	}


	/**
	 * Gets the default primitive.
	 * 
	 * @return The java3d primitive
	 */
	public Primitive getPrimitive() {
		return _primitive;
	}


	/**
	 * Initialize the transformation (Move, rotate the shape into the standard position)
	 */
	protected void initTransform3D(Vector3f coord) {
		Transform3D t3d = new Transform3D();

		// z is dropped: shapes live in the z=0 plane. The rotation turns the primitives' y axis
		// onto z, so the SHAPE_WIDTH thickness points out of the plane.
		t3d.setTranslation(new Vector3f(coord.x, coord.y, .0f));
		t3d.setRotation(new AxisAngle4f(1f, 0f, 0f, (float) Math.PI / 2f));
		_tg.setTransform(t3d);

		// Reads _tgAnim, so init must already have run.
		rescale();
	}


	/**
	 * Creates the instrument texture with material.
	 */
	protected void createAppearance() {
		_app = new Appearance();
		// setTransparency replaces the attributes at runtime, which needs this capability on a
		// live appearance.
		_app.setCapability(Appearance.ALLOW_TRANSPARENCY_ATTRIBUTES_WRITE);

		TextureAttributes texAttr = new TextureAttributes();
		// MODULATE combines the texture with the lit material color.
		texAttr.setTextureMode(TextureAttributes.MODULATE);
		texAttr.setPerspectiveCorrectionMode(TextureAttributes.NICEST);
		_app.setTextureAttributes(texAttr);

		_app.setTexture(_texTable.getTexture(_synthData.getInstrument().getTexture()));

		_mat = new Material();
		_mat.setAmbientColor(_synthData.getInstrument().getColor());
		_app.setMaterial(_mat);
	}


	/**
	 * Create a transparency for the shape.
	 * 
	 * @param t The transparency value (between 0 and 1)
	 * @return Java3D transparency attribute
	 */
	private TransparencyAttributes createTransparencyAttrib(float t) {
		TransparencyAttributes trans = new TransparencyAttributes();

		trans.setTransparency(t);
		trans.setTransparencyMode(TransparencyAttributes.BLENDED);
		trans.setCapability(TransparencyAttributes.ALLOW_VALUE_WRITE);

		return trans;
	}


	/**
	 * Sets the transparency.
	 * 
	 * @param transValue The transparency value for the instrument
	 */
	public void setTransparency(float transValue) {
		// A value of 0 or below installs default attributes, which are opaque.
		TransparencyAttributes transAttrib = (transValue <= 0) ? new TransparencyAttributes()
				: createTransparencyAttrib(transValue);
		_app.setTransparencyAttributes(transAttrib);
	}


	/**
	 * Creates the java3D primitive.
	 */
	abstract protected void createPrimitive();


	// Functions to manipulate the shape
	// ===========================================================================

	/**
	 * Turns the instrument basing on the angle that was passed in. It uses the rotation element and manipulate over it.
	 * 
	 * @param rad The rotation angle around the y axis in radians
	 */
	public void turn(float rad) {
		// Shapes with an amplitude of 0 or less are not turned.
		if (_synthData.getAmp() <= 0) {
			return;
		}

		Transform3D t3d = new Transform3D();
		// The read value is discarded by setIdentity, so the rotation replaces any earlier one
		// instead of adding to it.
		_tgRotation.getTransform(t3d);
		t3d.setIdentity();
		t3d.rotY(rad);
		try {
			_tgRotation.setTransform(t3d);
		} catch (BadTransformException e) {
			// Invalid transforms are ignored
		}
	}


	/**
	 * Retrieve the current transformation of the animation group and scale the shape.
	 */
	public void rescale() {
		rescale(null);
	}


	/**
	 * Sets the new scale
	 * 
	 * @param t3d Transform group with the current scale values.
	 */
	public void rescale(Transform3D t3d) {
		// With a caller-supplied transform only its scale is changed; the caller must apply it to
		// a group.
		boolean setAgain = false;
		if (t3d == null) {
			t3d = new Transform3D();
			_tgAnim.getTransform(t3d);
			setAgain = true;
		}

		t3d.setScale(getCurrScale());

		if (setAgain) {
			_tgAnim.setTransform(t3d);
		}
	}


	/**
	 * Calculates the current scaling value for the 3D object from the amplitude, with a small minimum size.
	 * 
	 * @return The scaling value
	 */
	protected float getCurrScale() {
		// For example, amplitude 0 gives 0.05 and amplitude 1 gives 1.05, so a silent shape stays
		// visible.
		return _synthData.getAmp() + 0.05f;
	}


	// Getter/Setter
	// ===========================================================================

	/**
	 * Gets the complete 3D instrument shape as branchgroup.
	 * 
	 * @return A branchgroup
	 */
	public BranchGroup getBG() {
		return _bg;
	}


	/**
	 * Gets the current synth data for the instrument
	 * 
	 * @return Synth data object
	 */
	public SynthObj getSynthData() {
		return _synthData;
	}


	/**
	 * Gets the current position transformation of the shape
	 * 
	 * @return Position vector
	 */
	public Vector3f getPos() {
		Vector3f posVec = new Vector3f();

		Transform3D t3d = new Transform3D();
		_tg.getTransform(t3d);
		t3d.get(posVec);

		return posVec;
	}


	/**
	 * Get the current position transformation of the shape, but not local for the line((0,0,0) for SynthObjs belonging to a
	 * graph.
	 * 
	 * @return Position vector
	 */
	public Vector3f getAbsPos() {
		Vector3f pos = getPos();
		// Graph members are stored relative to the graph line; setPos subtracts the same offset.
		if (_synthData.getGraph() != null) {
			pos.add(_synthData.getGraph().getGraphLine().getPos());
		}

		return pos;
	}


	/**
	 * Gets the current position transformation of the shape as a java3D transformation group.
	 * 
	 * @return Java3D transform group.
	 */
	public TransformGroup getTG() {
		return _tg;
	}


	/**
	 * Sets the synth data for the shape.
	 * 
	 * @param synthData The synth object.
	 */
	public void setSynthData(SynthObj synthData) {
		_synthData = synthData;
	}


	/**
	 * Set the transformation for the shape.
	 * 
	 * @param posVec The given position as point3f vector.
	 */
	public void setPos(Point3f posVec) {
		setPos(new Vector3f(posVec.x, posVec.y, 0));
	}


	/**
	 * Set the position of the shape.
	 * 
	 * @param posVec The shape position as vector
	 */
	public void setPos(Vector3f posVec) {
		// The argument itself is modified: its z is zeroed and any graph offset is subtracted.
		posVec.z = 0;

		Transform3D t3d = new Transform3D();
		// Reading the current transform keeps its rotation; only the translation is replaced.
		_tg.getTransform(t3d);

		if (_synthData.getGraph() != null) {
			posVec.sub(_synthData.getGraph().getGraphLine().getPos());
		}

		t3d.setTranslation(posVec);
		_tg.setTransform(t3d);
	}


	// Beat animation for scaling the object
	// ===========================================================================

	@Override
	public void beat() {
		// A new beat during a running animation tears the old one down first.
		if (_beatAnim != null) {
			resetAnim();
		}

		_beatAnim = new BeatAnimBehavior(this);
		// A Java 3D behavior without scheduling bounds is never activated.
		_beatAnim.setSchedulingBounds(SceneCore.getSceneBounds());
		_beatAnimBG = Common3DTools.wrapInBG(_beatAnim);
		// Needed so resetAnim can detach the group from the live scene.
		_beatAnimBG.setCapability(BranchGroup.ALLOW_DETACH);

		_bg.addChild(_beatAnimBG);

		_beatAnimCycle = 0;

		_beatAnimTransform = new Transform3D();
		// A snapshot of the animation transform; each step changes only its scale.
		_tgAnim.getTransform(_beatAnimTransform);
	}


	@Override
	public void beatUpdate() {
		// Returns before advancing the cycle, so with amplitude 0 or less the animation does not
		// progress.
		if (_synthData.getAmp() <= 0) {
			return;
		}

		// Only works for Beat synth objects; any other type throws ClassCastException.
		float sustain = MusicTools.beats2ms(((Beat) _synthData).getSustain());
		float growBorder = sustain / 4;
		float growMaxScale = 0.5f;
		float scaleValue = 1.0f;

		// Example with sustain 400 ms, so growBorder is 100. Cycle 0 gives 1.0x, cycle 100 gives
		// 1.5x, cycle 250 gives 1.5 - 150/300*0.5 = 1.25x, and cycle 400 gives 1.0x, all times
		// getCurrScale.
		if (_beatAnimCycle < growBorder) { // Now scale up
			scaleValue = getCurrScale() * (1f + ((_beatAnimCycle / growBorder) * growMaxScale));
		} else { // And now down
			scaleValue = getCurrScale() * ((1f + growMaxScale) - (_beatAnimCycle - growBorder) / (sustain - growBorder) * growMaxScale);
		}

		_beatAnimTransform.setScale(scaleValue);
		_tgAnim.setTransform(_beatAnimTransform);
		// Advance the animation by one step (in ms)
		_beatAnimCycle += BeatAnimBehavior.UPDATE_TIME;

		// At the end of the sustain the animation is torn down.
		if (_beatAnimCycle >= sustain) {
			resetAnim();
		}
	}


	/**
	 * Resets the beat animation values. Tear down all animation structures.
	 */
	private void resetAnim() {
		// Only reached while an animation exists, so _beatAnimBG is non-null here.
		_beatAnimBG.detach();
		_beatAnimBG = null;
		_beatAnim = null;

		_beatAnimCycle = 0;
		// Restores the base scale, keeping the rest of the snapshot.
		_beatAnimTransform.setScale(getCurrScale());
		_tgAnim.setTransform(_beatAnimTransform);
	}
}
