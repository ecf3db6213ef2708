package net.lanmezo.synes.gui.elements.instruments;

import com.sun.j3d.utils.geometry.Cylinder;

import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;

import net.lanmezo.synes.data.SynthObj;

/**
 * CylinderShape.java
 * 
 * <pre>
 * Superclass for displaying the solid instrument shapes.
 * </pre>
 */
public class CylinderShape extends AbstractInstrumentShape {
	/**
	 * 15 sides approximate a round disc; subclasses set a lower count before calling initShape.
	 */
	protected int _sides = 15;


	/**
	 * Constructor
	 */
	public CylinderShape(SynthObj synthData) {
		// Builds nothing; the subclass must call initShape itself.
		super(synthData);
	}


	/**
	 * Constructor
	 */
	public CylinderShape(SynthObj synthData, Point3f pos) {
		super(synthData);

		initShape(pos);
	}


	/**
	 * Builds the appearance, primitive and transform groups of the shape at the given position. Subclasses set their number
	 * of sides before calling it.
	 */
	protected void initShape(Point3f pos) {
		createAppearance();
		createPrimitive();
		init();
		initTransform3D(new Vector3f(pos));
		connectSceneGraphElements();
	}


	// Initialization of the 3D elements
	// ===========================================================================

	@Override
	protected void createPrimitive() {
		// _sides is the number of divisions around the axis, so 3 gives a triangle and 5 a
		// pentagon; the height is SHAPE_WIDTH.
		_primitive = new Cylinder(1.0f, SHAPE_WIDTH, _defaultPrimitiveFlags, _sides, 1, _app);
	}
}
