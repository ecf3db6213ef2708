package net.lanmezo.synes.gui.elements.instruments;

import com.sun.j3d.utils.geometry.Primitive;

import javax.media.j3d.BranchGroup;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;

import net.lanmezo.synes.data.SynthObj;

/**
 * InstrumentShape.java
 * 
 * <pre>
 * The responsibility of the shapes is the general displaying of the connected instruments. This includes as well the interface in
 * this class.
 * </pre>
 */
public interface InstrumentShape {
	/** Base thickness of the instrument shapes **/
	final float SHAPE_WIDTH = 0.25f;


	/**
	 * Enables or disables the shape. Disabled shapes are not pickable and drawn transparent.
	 * 
	 * @param enabled
	 */
	public void setEnabled(boolean enabled);


	/**
	 * Gets the current synth data for the instrument
	 * 
	 * @return Synth data object
	 */
	public SynthObj getSynthData();


	/**
	 * Sets the synth data for the shape.
	 * 
	 * @param synthData
	 */
	public void setSynthData(SynthObj synthData);


	/**
	 * Gets the complete 3D instrument shape as branchgroup.
	 * 
	 * @return A branchgroup
	 */
	public BranchGroup getBG();


	/**
	 * Get instrument transform group.
	 * 
	 * @return Java3D transform group.
	 */
	public TransformGroup getTG();


	/**
	 * Gets the java3D primitive.
	 * 
	 * @return The java3D primitive
	 */
	public Primitive getPrimitive();


	/**
	 * Gets the current position transformation of the shape
	 * 
	 * @return Position vector
	 */
	public Vector3f getPos();


	/**
	 * Get the current position transformation of the shape, but not local for the line(0, 0, 0) for SynthObjs belonging to a graph.
	 * 
	 * @return Position vector
	 */
	public Vector3f getAbsPos();


	/**
	 * Set the position of the shape.
	 * 
	 * @param pos The shape position as point
	 */
	public void setPos(Point3f pos);


	/**
	 * Set the position of the shape.
	 * 
	 * @param pos The shape position as vector
	 */
	public void setPos(Vector3f pos);


	/**
	 * Retrieve the current transformation of the animation group and scale the shape.
	 */
	public void rescale();


	/**
	 * Turns the instrument basing on the angle that was passed in. It uses the rotation element and manipulate over it.
	 * 
	 * @param rad The rotation angle in radians.
	 */
	public void turn(float rad);


	/**
	 * Manage the beat animation for scaling the object. Initiate animation elements for scaling the object.
	 */
	public void beat();


	/**
	 * Manage the beat animation for scaling the object. Makes one animation step.
	 */
	public void beatUpdate();
}
