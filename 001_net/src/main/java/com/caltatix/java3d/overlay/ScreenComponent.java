package com.caltatix.java3d.overlay;

import java.awt.Rectangle;

/** 
 * Used when Overlays or similar should be created by given Graphics2D objects
 * Implementations can therefore be any object e.g. a JComponent or even a simple
 * Rectangle with the image size as bounds
 *
 */
public interface ScreenComponent{
	/**
	 * These bounds give the size and position an overlay is laid out against.
	 */
	public Rectangle getBounds();
}
