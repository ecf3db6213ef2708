package net.lanmezo.synes.gui.elements;

import com.sun.j3d.utils.geometry.Sphere;

import javax.media.j3d.Appearance;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.LineArray;
import javax.media.j3d.Material;
import javax.media.j3d.Shape3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Color3f;
import javax.vecmath.Point3f;

import net.lanmezo.synes.gui.style.Colors;

/**
 * 3D Helper lines and shapes for the 3D scene.
 */
public class HelperLines {

    /**
     * The full axis length; each axis runs from -size/2 to +size/2.
     */
    private final int _size;
    private BranchGroup _bg;

    public HelperLines(int size) {
        _size = size;

        _bg = new BranchGroup();
        _bg.addChild(getCenterSphere());
        _bg.addChild(getAxis());
    }

    /**
     * Get the main Node of the Graph.
     * 
     * @return
     */
    public BranchGroup getBG() {
        return _bg;
    }

    /**
     * Returns a Sphere shape at pos 0,0,0 which indicates the center of the
     * 3D sceneCore (our arcball rotation center).
     * 
     * @return
     */
    private TransformGroup getCenterSphere() {
        Appearance app = new Appearance();
        Material mat = new Material();
        mat.setAmbientColor(Colors.white);
        app.setMaterial(mat);

        TransformGroup tg = new TransformGroup();
        Sphere sphere = new Sphere(0.1f, app);
        // The center marker is not pickable, so picks pass through it.
        sphere.setPickable(false);
        tg.addChild(sphere);

        return tg;
    }

    /**
     * Draw lines indicating the X,Y,Z Axis depending on the size of the Shape
     * defined in the constructor.
     * 
     * @return
     */
    private TransformGroup getAxis() {
        Shape3D axis = new Shape3D();

        LineArray lines = new LineArray(6, LineArray.COORDINATES | LineArray.COLOR_3);
        axis.setPickable(false);

        // from point, to point: x, y, z
        Point3f[] points = new Point3f[] { new Point3f(-_size / 2, 0f, 0f), new Point3f(_size / 2, 0f, 0f),
                new Point3f(0f, -_size / 2, 0f), new Point3f(0f, _size / 2, 0f), new Point3f(0f, 0f, -_size / 2),
                new Point3f(0f, 0f, _size / 2) };
        // _size / 2 is integer division, so for size 5 the axes end at ±2, not ±2.5.
        lines.setCoordinates(0, points);

        Color3f red = new Color3f(1.0f, 0f, 0f);
        Color3f green = new Color3f(0f, 1.0f, 0f);
        Color3f blue = new Color3f(0f, 0f, 1.0f);

        // Two vertices per line, so the colors come in pairs: x is red, y is green, z is blue.
        Color3f[] colors = new Color3f[] { red, red, green, green, blue, blue };
        lines.setColors(0, colors);

        axis.setGeometry(lines);

        // transformation matrix to move objects in a group with the sceneCore
        TransformGroup tg = new TransformGroup();
        tg.addChild(axis);

        return tg;
    }

}
