/*
 * Shared constant colours as Color3f values, each component between 0 and 1, grouped into text
 * colours, scene colours (background, lights, ground) and a named palette. The fields are final
 * references to mutable Color3f objects, so changing one in place changes it for every user.
 */
package net.lanmezo.synes.gui.style;

import javax.vecmath.Color3f;

/**
 * The colours of the scene, the HUD and the instruments.
 */
public class Colors {
	public static final Color3f text = new Color3f(0.9f, 0.9f, 0.9f);
	public static final Color3f textBorders = new Color3f(1.0f, 0.8f, 0.0f);
	public static final Color3f importantText = new Color3f(1.0f, 1.0f, 0.4f);

	/**
	 * Ambient light at 0.6 grey lights every face evenly, so faces turned away from the white
	 * directional light still show their colour.
	 */
	public static final Color3f background = new Color3f(0.05f, 0.05f, 0.15f);
	public static final Color3f ambientLight = new Color3f(0.6f, 0.6f, 0.6f);
	public static final Color3f directionalLight = new Color3f(1.0f, 1.0f, 1.0f);
	public static final Color3f ground = new Color3f(0.3f, 0.3f, 0.4f);
	public static final Color3f groundBorders = new Color3f(0.5f, 0.5f, 0.7f);

	public static final Color3f white = new Color3f(1.0f, 1.0f, 1.0f);
	public static final Color3f black = new Color3f(0.0f, 0.0f, 0.0f);
	public static final Color3f red = new Color3f(0.9f, 0.1f, 0.1f);
	public static final Color3f green = new Color3f(0.1f, 0.8f, 0.1f);
	public static final Color3f blue = new Color3f(0.1f, 0.2f, 0.9f);
	public static final Color3f yellow = new Color3f(1.0f, 0.9f, 0.1f);
	public static final Color3f orange = new Color3f(1.0f, 0.5f, 0.0f);
	public static final Color3f purple = new Color3f(0.6f, 0.1f, 0.8f);
	public static final Color3f turquoise = new Color3f(0.1f, 0.8f, 0.8f);
}
