/*
 * Builds a box-shaped instrument for the 3D scene from a synth object and a start position, using
 * the base class setup steps.
 */
package net.lanmezo.synes.gui.elements.instruments;

import com.sun.j3d.utils.geometry.Box;

import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;

import net.lanmezo.synes.data.SynthObj;

/**
 * BoxShape.java
 * 
 * <pre>
 * Displays a box instrument shape.
 * </pre>
 */
public class BoxShape extends AbstractInstrumentShape {
	public BoxShape(SynthObj synthData, Point3f pos) {
		super(synthData);

		// The appearance must exist before the primitive, which is given it. Then init needs the
		// primitive, and connecting needs the transform groups that init creates.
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
		_primitive = new Box(1.0f, SHAPE_WIDTH, 1.0f, _defaultPrimitiveFlags, _app);
	}
}
