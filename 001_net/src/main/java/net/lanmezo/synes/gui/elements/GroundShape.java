package net.lanmezo.synes.gui.elements;

import com.sun.j3d.utils.picking.PickTool;

import javax.media.j3d.Appearance;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.GeometryArray;
import javax.media.j3d.LineStripArray;
import javax.media.j3d.Material;
import javax.media.j3d.PolygonAttributes;
import javax.media.j3d.QuadArray;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.TransparencyAttributes;
import javax.vecmath.Color3f;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;

import net.lanmezo.synes.gui.style.Colors;

/**
 * "Virtual" Ground which is used for different things:
 * 1) the user moves objects on it with the mouse by clicking and dragging them.
 * 2) drawing
 */
public class GroundShape extends Shape3D {

    // size variables
    public static final float GROUND_SIZE_X = 10.0f;
    /**
     * The ground is 10 by 6 units and centered on the origin, so its edges lie at x = ±5 and y =
     * ±3.
     */
    public static final float GROUND_SIZE_Y = 6.0f;

    // Scene
    private BranchGroup _bg;

    // Transformations, Scaling
    private TransformGroup _tg;

    // Keyboard in front of ground
    private Keyboard _keyboard;
    /**
     * The keyboard starts detached; it is attached only by showKeyboard().
     */
    private boolean _isHidden = true;

    public GroundShape() {
        _bg = new BranchGroup();
        // Capabilities must be set before the group goes live. Extend and write let children such
        // as the keyboard be added and removed later.
        _bg.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);
        _bg.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
        _bg.setCapability(BranchGroup.ENABLE_PICK_REPORTING);

        _tg = new TransformGroup();
        // Transform write is required so that setPos() can move the ground while the scene is
        // live.
        _tg.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
        _tg.setCapability(TransformGroup.ALLOW_CHILDREN_EXTEND);
        _tg.setCapability(TransformGroup.ALLOW_CHILDREN_WRITE);
        _tg.setCapability(TransformGroup.ENABLE_PICK_REPORTING);

        setCapability(Shape3D.ALLOW_PICKABLE_WRITE);
        setCapability(Shape3D.ENABLE_PICK_REPORTING);
        setPickable(true);

        // PickTool tool capabilities have to be set so we can pick through that group and get
        // intersection information.
        PickTool.setCapabilities(this, PickTool.INTERSECT_FULL);

        // Geometry (plane)
        createGeometry();
        // Appearance (different surface color and such things)
        createAppearance();
        _keyboard = new Keyboard();

        // The plane, the border and the keyboard all hang under _tg, so one transform moves them
        // together.
        _tg.addChild(this);
        _bg.addChild(_tg);
    }

    /**
     * Get the Group containing the ground and other elements that are added to this object.
     * 
     * @return
     */
    public BranchGroup getBG() {
        return _bg;
    }

    /**
     * Add a Keyboard to the ground which is used for music input.
     */
    public void showKeyboard() {
        // The flag keeps the keyboard group from being added twice, because Java 3D rejects a node
        // that already has a parent.
        if (_isHidden) {
            _tg.addChild(_keyboard.getBG());
            _isHidden = false;
        }
    }

    /**
     * Hide the ground keyboard.
     */
    public void hideKeyboard() {
        if (!_isHidden) {
            _tg.removeChild(_keyboard.getBG());
            _isHidden = true;
        }
    }

    /**
     * Set the height Position of the ground plane.
     * 
     * @param h
     */
    public void setAtHeight(float h) {
        // The ground lies in the x-y plane, so its height is the z coordinate.
        setPos(new Vector3f(0.0f, 0.0f, h));
    }

    /**
     * Set the position for the 3D object.
     * 
     * @param posVec
     */
    public void setPos(Vector3f posVec) {
        // set new position
        Transform3D t3d = new Transform3D();
        // A fresh Transform3D replaces the whole transform, so only the translation survives each
        // call.
        t3d.setTranslation(posVec);

        _tg.setTransform(t3d);
    }

    /**
     * Create a LineStripArray geometry representing the ground border and add it to this
     * shape. Then create a QuadArray geometry for the ground pickshape.
     */
    private void createGeometry() {
        float sX = GROUND_SIZE_X * 0.5f;
        float sY = GROUND_SIZE_Y * 0.5f;
        // Five points for four edges: the last point repeats the first to close the strip.
        int numLinePoints = 5;

        Shape3D lines = new Shape3D();
        // The border is not pickable, so picks hit the plane instead.
        lines.setPickable(false);

        // =============================================================
        LineStripArray linesGeom = new LineStripArray(numLinePoints, GeometryArray.COORDINATES
                | GeometryArray.COLOR_3, new int[] { numLinePoints });
        Point3f[] linePoints = new Point3f[] { new Point3f(-sX, -sY, 0.0f), new Point3f(-sX, sY, 0.0f),
                new Point3f(sX, sY, 0.0f), new Point3f(sX, -sY, 0.0f), new Point3f(-sX, -sY, 0.0f) };

        linesGeom.setCoordinates(0, linePoints);

        // each point needs a color definition
        Color3f[] lineColors = new Color3f[numLinePoints];
        for (int i = 0; i < lineColors.length; i++) {
            lineColors[i] = Colors.groundBorders;
        }
        linesGeom.setColors(0, lineColors);
        // capabilities needed to access the line geometry at runtime
        linesGeom.setCapability(GeometryArray.ALLOW_COORDINATE_READ);
        linesGeom.setCapability(GeometryArray.ALLOW_COUNT_READ);
        lines.setGeometry(linesGeom);

        // add to ground
        _tg.addChild(lines);
        // =============================================================

        // QuadArray: vertex count, Flags
        QuadArray plane = new QuadArray(4, GeometryArray.COORDINATES | GeometryArray.NORMALS);

        // These are the same four corners as the border, so the pick surface matches the visible
        // outline.
        Point3f[] cornerPoints = new Point3f[] { new Point3f(-sX, -sY, 0.0f), new Point3f(-sX, sY, 0.0f),
                new Point3f(sX, sY, 0.0f), new Point3f(sX, -sY, 0.0f) };

        plane.setCoordinates(0, cornerPoints);
        // capabilities needed to access the surface geometry at runtime
        plane.setCapability(GeometryArray.ALLOW_COORDINATE_READ);
        plane.setCapability(GeometryArray.ALLOW_COUNT_READ);
        plane.setCapability(GeometryArray.ALLOW_FORMAT_READ);
        plane.setCapability(GeometryArray.ALLOW_VERTEX_ATTR_READ);

        setGeometry(plane);
    }

    /**
     * Create the ground appearance/material.
     */
    private void createAppearance() {
        Appearance app = new Appearance();

        // Render BOTH sides of the plane.
        PolygonAttributes pa = new PolygonAttributes();
        // No culling, so the plane can be picked and drawn from below as well as from above.
        pa.setCullFace(PolygonAttributes.CULL_NONE);
        app.setPolygonAttributes(pa);

        Material mat = new Material();
        mat.setAmbientColor(Colors.ground);
        app.setMaterial(mat);

        // Max. transparent
        TransparencyAttributes trans = new TransparencyAttributes();
        trans.setTransparencyMode(TransparencyAttributes.BLENDED);
        // Transparency 1.0 makes the plane invisible; only the border lines can be seen, while the
        // plane still takes picks.
        trans.setTransparency(1.0f);
        app.setTransparencyAttributes(trans);

        this.setAppearance(app);
    }
}
