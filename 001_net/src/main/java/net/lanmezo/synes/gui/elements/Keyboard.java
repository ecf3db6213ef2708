package net.lanmezo.synes.gui.elements;

import javax.media.j3d.Appearance;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.GeometryArray;
import javax.media.j3d.PolygonAttributes;
import javax.media.j3d.QuadArray;
import javax.media.j3d.Shape3D;
import javax.media.j3d.TransparencyAttributes;
import javax.vecmath.Color3f;
import javax.vecmath.Point3f;

import net.lanmezo.synes.gui.SceneCore;
import net.lanmezo.synes.gui.style.Colors;

/**
 * Simple keyboard shape which displays a piano bar and enables the user to pick the
 * desired notes.
 */
public class Keyboard {

    private Color3f _colorWhite = Colors.white;
    private Color3f _colorBlack = Colors.black;

    private BranchGroup _bg;

    // Chosen appearance
    private Appearance _app;

    public Keyboard() {
        _bg = new BranchGroup();
        _bg.setCapability(BranchGroup.ALLOW_DETACH);
        // Picking is turned off so picks on the keyboard area reach the ground plane beneath it.
        _bg.setPickable(false);

        createAppearance();
        createGeometry();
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
     * With 60 keys at 0.1 units each, five octaves span 6.0 units, the full y size of the ground.
     */
    public static float getKeyWidth() {
        return 0.1f;
    }

    /**
     * Create 5 instances of the "white | black"-pattern graphics.
     */
    private void createGeometry() {
        // 12 per octave, 5 octaves: 35 white + 25 black keys, 4 points each
        int whitePointsSize = 35 * 4;
        // The array sizes fix the keyboard at five octaves; the loop below fills them only when
        // SceneCore.DEFAULT_NUM_OCTAVES is 5.
        int blackPointsSize = 25 * 4;
        Point3f[] whitePoints = new Point3f[whitePointsSize];
        Point3f[] blackPoints = new Point3f[blackPointsSize];

        Color3f[] whiteColors = new Color3f[whitePointsSize];
        Color3f[] blackColors = new Color3f[blackPointsSize];

        QuadArray whitePlanes = new QuadArray(whitePointsSize, GeometryArray.COORDINATES
                | GeometryArray.COLOR_3);
        // make surface editable in runtime
        whitePlanes.setCapability(GeometryArray.ALLOW_COORDINATE_WRITE);

        QuadArray blackPlanes = new QuadArray(blackPointsSize, GeometryArray.COORDINATES
                | GeometryArray.COLOR_3);
        blackPlanes.setCapability(GeometryArray.ALLOW_COORDINATE_WRITE);

        // Shape: black or white piano key
        Shape3D whiteKeys = new Shape3D();
        Shape3D blackKeys = new Shape3D();
        whiteKeys.setPickable(false);
        blackKeys.setPickable(false);

        // Point arrays for key shapes
        int wPntCounter = 0;
        int bPntCounter = 0;

        // Each key runs across the full ground width (x from -5 to 5), and the first key starts at
        // the lower ground edge (y = -3).
        float x = GroundShape.GROUND_SIZE_X * 0.5f;
        float y = -GroundShape.GROUND_SIZE_Y * 0.5f;
        float keyWidth = getKeyWidth();

        for (int oct = 0; oct < SceneCore.DEFAULT_NUM_OCTAVES; oct++) {
            // check if first is white
            boolean isWhite = true;

            for (int key = 0; key < 12; key++) {
                // Keys 0 and 5 are forced white and the rest alternate. That gives W B W B W W B W
                // B W B W: 7 white and 5 black keys per octave.
                if (key == 0 || key == 5) {
                    isWhite = true;
                } else {
                    isWhite = !isWhite;
                }

                // PianoKey Shape
                // points array
                if (isWhite) {
                    // Keys are flat at z = 0, in the same plane as the ground.
                    wPntCounter = createPoints(wPntCounter, whitePoints, whiteColors, _colorWhite, x, y, 0, keyWidth);
                } else {
                    bPntCounter = createPoints(bPntCounter, blackPoints, blackColors, _colorBlack, x, y, 0, keyWidth);
                }

                // y advances for every key of either color, so black keys take their own strip and
                // never overlap the white ones.
                y += keyWidth;
            }
        }

        // points and colors
        whitePlanes.setCoordinates(0, whitePoints);
        blackPlanes.setCoordinates(0, blackPoints);

        whitePlanes.setColors(0, whiteColors);
        blackPlanes.setColors(0, blackColors);

        // merge geometry primitive and shape
        whiteKeys.setGeometry(whitePlanes);
        blackKeys.setGeometry(blackPlanes);

        // set appearance / colors
        whiteKeys.setAppearance(_app);
        blackKeys.setAppearance(_app);

        // add to outer shape
        _bg.addChild(whiteKeys);
        _bg.addChild(blackKeys);
    }

    /**
     * Create 4 single points for one key.
     */
    private int createPoints(int counter, Point3f[] array, Color3f[] colors, Color3f setColor, float x, float y,
            float z, float keyWidth) {
        // counter counts keys of one color; each key fills the four slots starting at counter * 4.
        array[counter * 4] = new Point3f(-x, y, z);
        array[counter * 4 + 1] = new Point3f(x, y, z);
        array[counter * 4 + 2] = new Point3f(x, y + keyWidth, z);
        array[counter * 4 + 3] = new Point3f(-x, y + keyWidth, z);
        for (int i = counter * 4; i < counter * 4 + 4; i++) {
            colors[i] = setColor;
        }
        // increase counter by 1 because we added another key
        return counter + 1;
    }

    /**
     * Standard Appearance used for other objects.
     */
    private void createAppearance() {
        _app = new Appearance();
        // Render BOTH sides of the plane.
        PolygonAttributes pa = new PolygonAttributes();
        pa.setCullFace(PolygonAttributes.CULL_NONE);
        _app.setPolygonAttributes(pa);

        // use a little transparency
        TransparencyAttributes trans = new TransparencyAttributes();
        trans.setTransparency(0.75f);
        trans.setTransparencyMode(TransparencyAttributes.BLENDED);
        // Value write lets the transparency be changed while the keyboard is live.
        trans.setCapability(TransparencyAttributes.ALLOW_VALUE_WRITE);

        _app.setTransparencyAttributes(trans);
    }
}
