package net.lanmezo.synes.gui.elements.instruments;

import javax.vecmath.Point3f;

import net.lanmezo.synes.data.SynthObj;

/**
 * PentagonShape.java
 * 
 * <pre>
 * Displays a pentagon instrument shape.
 * </pre>
 */
public class PentagonShape extends CylinderShape {
	/**
	 * Constructor
	 */
	public PentagonShape(SynthObj synthData, Point3f pos) {
		super(synthData);
		// Must be set before initShape, because createPrimitive reads it.
		_sides = 5;

		initShape(pos);
	}
}
