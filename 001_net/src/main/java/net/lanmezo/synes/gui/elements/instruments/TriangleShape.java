package net.lanmezo.synes.gui.elements.instruments;

import javax.vecmath.Point3f;

import net.lanmezo.synes.data.SynthObj;

/**
 * TriangleShape.java
 * 
 * <pre>
 * Displays a triangle instrument shape.
 * </pre>
 */
public class TriangleShape extends CylinderShape {
	/**
	 * Constructor
	 */
	public TriangleShape(SynthObj synthData, Point3f pos) {
		super(synthData);
		// Must be set before initShape, because createPrimitive reads it.
		_sides = 3;

		initShape(pos);
	}
}
