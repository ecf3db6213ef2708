package net.lanmezo.synes.util;

import java.awt.Font;

import javax.media.j3d.Appearance;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Font3D;
import javax.media.j3d.FontExtrusion;
import javax.media.j3d.Material;
import javax.media.j3d.Node;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Text3D;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Color3f;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;

public class Common3DTools {

	/** Text3D glyphs are as high as the font size: this scales them to the graph lines */
	private static final float TEXT_SCALE = 0.006f;

	public static BranchGroup wrapInBG(Node node) {
		return wrapInBG(node, new int[0]);
	}

	public static BranchGroup wrapInBG(Node node, int[] capabilities) {
		BranchGroup bg = new BranchGroup();
		for (int capability : capabilities) {
			bg.setCapability(capability);
		}
		bg.addChild(node);
		return bg;
	}

	/**
	 * Adds a flat 3D text label under the group (detachable, so that the group can be cleared while live).
	 */
	public static void writeText(TransformGroup tg, String text, int size, Color3f color, String font, int align) {
		Font3D font3D = new Font3D(new Font(font, Font.PLAIN, size), new FontExtrusion());
		Text3D text3D = new Text3D(font3D, text, new Point3f(), align, Text3D.PATH_RIGHT);

		Material mat = new Material();
		mat.setEmissiveColor(color);
		Appearance app = new Appearance();
		app.setMaterial(mat);

		Shape3D shape = new Shape3D(text3D, app);
		shape.setPickable(false);

		Transform3D t3d = new Transform3D();
		t3d.setScale(TEXT_SCALE);
		TransformGroup scaleTG = new TransformGroup(t3d);
		scaleTG.setPickable(false);
		scaleTG.addChild(shape);

		tg.addChild(wrapInBG(scaleTG, new int[] { BranchGroup.ALLOW_DETACH }));
	}

	public static Point3f v2p(Vector3f v) {
		return new Point3f(v);
	}

	/**
	 * @return the distance of the points in the x/y plane
	 */
	public static float distance2D(Point3f p1, Point3f p2) {
		return (float) Math.hypot(p1.x - p2.x, p1.y - p2.y);
	}
}
