package com.caltatix.java3d.overlay;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.media.j3d.BranchGroup;
import javax.media.j3d.Canvas3D;

/**
 * An overlay drawn onto a Canvas3D under its own root BranchGroup. It extends UpdatableEntity so
 * that an UpdateManager can call update(). PLACE_RIGHT shares the value 0 with PLACE_TOP, and
 * PLACE_LEFT shares 1 with PLACE_BOTTOM. Which axis a value applies to is decided only by its slot
 * in the array, X_PLACEMENT or Y_PLACEMENT. PLACE_CENTER is 3, so it never equals either pair.
 */
public interface Overlay
	extends UpdatableEntity
{
	/**
	 * Use if the overlay uses a transparent background
	 */
	public static final int BACKGROUND_NONE = 0;
	/** 
	 * Use if the overlay uses an opaque background.
	 * As a bonus, the component copies its background color to the 
	 * overlay (i.e. background color of the JLabel overlay equals 
	 * its backgound color). This is usefull if the overlay is opaque
	 * and has the same background color as for example a JPanel.
	 */
	public static final int BACKGROUND_COPY = 1;
	
	/** 
	 * Placement options along the x axis.
	 * 0 is the right hand side of the x axis (toward positive infinity)
	 * of the owner (e.g. canvas). The owner refers to a Java Swing component
	 * which will get the visual representation of the Overlay.
	 * 1 is the left hand side of the x axis of the owner.
	 * 
	 * The position is calculated by taking the offset
	 * from left or right respectivelly. If the offset is 20 and the 
	 * options 0 for the x axis and 0 for the y axis is taken then the
	 * left hand top location would be on x=<width of owner> - 20 and 
	 * y = 0 
	 * 
	 * @see #PLACE_RIGHT #PLACE_LEFT
	 */
	public static final int PLACE_RIGHT = 0;
	
	/** 
	 * See PLACE_RIGHT
	 * @see #PLACE_RIGHT
	 */	
	public static final int PLACE_LEFT = 1;
	
	/**
	 * Places the Overlay in the center between right and left.
	 * @see #PLACE_RIGHT
	 */
	public static final int PLACE_CENTER = 3;
	
	/** 
	 * Placement options along the y axis.
	 * 0 is the top hand side of the y axis (toward positive infinity)
	 * of the owner (e.g. canvas). The owner refers to a Java Swing Component
	 * which will get the visual representation of the Overlay.
	 * 1 is the bottom hand side of the y axis of the owner
	 * 
	 * The position is calculated by taking the offset
	 * from top or bottom respectivelly. If the offset is 20 and the 
	 * options 0 for the x axis and 0 for the y axis is taken then the
	 * left hand top location would be on x= 0 and 
	 * y = 20
	 * 
	 * @see #PLACE_TOP
	 * @see #PLACE_BOTTOM
	 */
	public static final int PLACE_TOP = 0;
	/** See PLACE_TOP 
	 * @see #PLACE_TOP
	 */
	public static final int PLACE_BOTTOM = 1;
	
	/** 
	 * This is the array index to be used for the relative positions.
	 * x axis of the relative position is at index 0
	 */
	public static final int X_PLACEMENT = 0;
	/** 
	 * This is the array index to be used for the relative positions.
	 * y axis of the relative position is at index 1
	 */	
	public static final int Y_PLACEMENT = 1;

	/**
	 * Returns the bounds of the overlay.
	 * @return the bounds of the overlay
	 */
	public Rectangle getBounds();
	
	/**
	 * Set this object if the object needs to notify the overlay that
	 * it has changed.
	 * @param updateManager The object which manages the update calls 
	 * from the UpdatableEntity.
	 */
	public void setUpdateManager(UpdateManager updateManager);
	/**
	 * Returns the manager given to setUpdateManager, through which changes are reported.
	 */
	public UpdateManager getUpdateManager();
	
	/**
	 * Position offset of the owners x and y axis to the overlay component.
	 * @see #PLACE_LEFT
	 * @see #PLACE_RIGHT
	 * @see #PLACE_TOP
	 * @see #PLACE_BOTTOM
	 */
	public void setOffset(Dimension offset);
	
	/**
	 * Position offset of the owners x and y axis to the overlay component.
	 * @see #PLACE_LEFT
	 * @see #PLACE_RIGHT
	 * @see #PLACE_TOP
	 * @see #PLACE_BOTTOM
	 */
	public void setOffset(int x, int y);
	
	/**
	 * This method sets the relative position of the overlay component along the x and 
	 * y axis. 
	 * 
	 * @param xPosOption Option along the x axis. Either can be PLACE_LEFT
	 * or PLACE_RIGHT
	 * 
	 * @param yPosOption either can be PLACE_TOP or
	 * PLACE_BOTTOM 
	 * @see #PLACE_LEFT
	 * @see #PLACE_RIGHT
	 * @see #PLACE_TOP
	 * @see #PLACE_BOTTOM

	 */
	public void setRelativePosition(int xPosOption, int yPosOption);
	
	/**
	 * Sets the relative position from an array indexed by
	 * X_PLACEMENT and Y_PLACEMENT.
	 * @see #setRelativePosition
	 */
	public void setRelativePosition(int[] xy);
	
	/**
	 * Returns the root branch group of this overlay.
	 * @return The root branch group
	 */
	public BranchGroup getRoot();
	
	/**
	 * Sets whether the overlay is antialiased.
	 */
	public void setAntialiased(boolean aa);
	
	/**
	 * Indicates if the overlay is antialiased
	 */
	public boolean isAntialiased();
	
	/**
	 * Returns the Canvas3D onto which the overlay is drawn
	 * @return the Canvas3D of the overlay
	 */
	public Canvas3D getCanvas();
	
	/**
	 * Turn off the overlay appearence setting it either
	 * true or false.
	 * @param show false if overlay needs to be disabled
	 */
	public void setVisible(boolean show);
	
	/**
	 * Reports the state last set through setVisible.
	 */
	public boolean isVisible();
	
	/**
	 * Calls the update methode in the Overlay implementor.
	 * This method is usefull, because it can be called by
	 * the UpdateManager.
	 */
	public void update();
}
