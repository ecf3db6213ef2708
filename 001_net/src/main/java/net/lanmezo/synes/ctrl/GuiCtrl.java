package net.lanmezo.synes.ctrl;

import com.sun.j3d.utils.behaviors.vp.OrbitBehavior;
import com.sun.j3d.utils.universe.ViewingPlatform;

import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import net.lanmezo.synes.data.Layer;
import net.lanmezo.synes.gui.SceneCore;

/**
 * GUI Controller class
 * 
 */
public class GuiCtrl
{

    private SceneCore _sceneCore;
    
    private ViewingPlatform _view;
    private OrbitBehavior   _orbit;

    /**
     * Distance along Z between the eye and the current layer's height.
     */
    private final static float  USER_Z_DISTANCE = 12.5f;            // Initial user position Z axis

    /**
     * Constructor<br>
     * sets up the (disabled) orbit controls and the user position.
     * 
     * @param sceneCore SceneCore instance
     */
    public GuiCtrl(SceneCore sceneCore)
    {
    	_sceneCore = sceneCore;
    	
        /* get viewing platform */
    	_view = _sceneCore.getViewingPlatform();
        
        /* init orbit controls */
        initOrbitControls();
        
        // Orbit control starts disabled.
        _orbit.setEnable( false );
        
        // Requires _view, set above.
        updateUserPosition();
    }

    public OrbitBehavior getOrbitControl()
    {
        return _orbit;
    }
    
    /**
     * init main orbit controls
     */
    private void initOrbitControls()
    {
        // Initialize orbit mouse control
            _orbit = new OrbitBehavior(
                _sceneCore.getCanvas3D(),
                OrbitBehavior.REVERSE_ALL );  

        _orbit.setSchedulingBounds( SceneCore.getSceneBounds() );
        _view.setViewPlatformBehavior(_orbit);
    }
    
    /** 
     * Re-adjusts the user position to be at
     * position specified by $pos and looking at
     * by $at. Both have to be specified US coordinates.
     * 
     * @param pos user position
     * @param at look at
     */
    private void setNewUserPosition(Point3d pos, Point3d at)
    {
        TransformGroup steerTG = _view.getViewPlatformTransform();
        Transform3D  t3d = new Transform3D();
        steerTG.getTransform(t3d);
        // lookAt builds a world-to-eye matrix with Y up. The view platform needs eye-to-world,
        // hence the inversion.
        t3d.lookAt(pos, at, new Vector3d(0d, 1d, 0d));
        t3d.invert();
        steerTG.setTransform(t3d);
    }
    
    /**
     * Move gui up one level.
     * If there is no level above yet,
     * create a new one.
     */
    public void comeUp()
    {
        int newLayerLevel;
        
        // Layer ids are taken as contiguous from 0. With current id 2 and 3 layers, 3 < 4, so a
        // new synth layer is created; with 4 layers, level 3 is reused.
        if ( _sceneCore.getLayerSet().getLayerNum() < _sceneCore.getCurrLayer().getId() + 2 )
        {
            newLayerLevel = _sceneCore.createNewLayer(Layer.TYPE_SYNTH, true, true).getId();
        } else
        {
            newLayerLevel = _sceneCore.getCurrLayer().getId() + 1; 
        }
        
        changeToLayerLevel( newLayerLevel );
    }
    
    /**
     * Change to the layer level specified,
     * leaving orbit mode first
     * @param newLayerLevel
     */
    private void changeToLayerLevel(int newLayerLevel) {
        
        // Orbit mode is left before the layer changes.
        if ( _sceneCore.isOrbitMode() ) _sceneCore.changeOrbitMode(); 
        
        _sceneCore.changeLayer( newLayerLevel, null );
        
        _sceneCore.getHUD().updateLayerInfo();
        _sceneCore.getHUD().updateAvailableInstr();

        updateUserPosition();
    }
    
    /**
     * Move gui down one level.
     */
    public void dive()
    {
        int level = _sceneCore.getCurrLayer().getId();
        
        // Level 0 is the lowest layer, so dive does nothing there.
        if (level > 0) {
            changeToLayerLevel(level - 1);
        }

    }
    
    /**
     * sets the user position above the current Layer
     * according to the current elevation of the active
     * layer and the user distance
     */
    private void updateUserPosition() {
        // With a level height of 5 the eye sits at z = 17.5, looking down at z = 5.
        setNewUserPosition(
                new Point3d(0d, 0d, USER_Z_DISTANCE
                        + _sceneCore.getCurrLevelHeight()),
                new Point3d(0d, 0d, _sceneCore.getCurrLevelHeight()));
    }
}
