/*
 * Builds the Java 3D scene and the Swing component that hosts it, and holds the scene's shared
 * state: layers, ground, HUD, controllers and orbit mode. The constructor reads size and
 * fullscreen from the config, creates the overlay canvas and universe, builds the scene graph,
 * then the HUD, and only then makes the graph live. The branch groups that must change after that
 * point get child-extend and child-write capabilities before compile. Layer switches and
 * orbit-mode changes update layer enabling, ground picking and height, and the HUD together.
 */
package net.lanmezo.synes.gui;

import com.sun.j3d.utils.universe.SimpleUniverse;
import com.sun.j3d.utils.universe.ViewingPlatform;

import de.sciss.jcollider.Group;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.io.IOException;

import javax.media.j3d.AmbientLight;
import javax.media.j3d.Background;
import javax.media.j3d.BoundingSphere;
import javax.media.j3d.Bounds;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.DirectionalLight;
import javax.media.j3d.View;
import javax.media.j3d.VirtualUniverse;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3f;

import net.lanmezo.synes.ctrl.CentralPickingCtrl;
import net.lanmezo.synes.ctrl.GlobalKeyListener;
import net.lanmezo.synes.ctrl.GuiCtrl;
import net.lanmezo.synes.data.Config;
import net.lanmezo.synes.data.Instrument;
import net.lanmezo.synes.data.InstrumentCabinet;
import net.lanmezo.synes.data.Layer;
import net.lanmezo.synes.data.LayerSet;
import net.lanmezo.synes.gui.elements.GroundShape;
import net.lanmezo.synes.gui.elements.HUDOverlay;
import net.lanmezo.synes.gui.style.Colors;
import net.lanmezo.synes.util.DbgTools;
import net.lanmezo.synes.util.ErrTools;

/**
 * Defines and manages the 3D scene (root BG) and gives access
 * to the layers, the HUD and the controllers.
 */
public class SceneCore extends JComponent
{
    public static final int BOUNDSIZE = 100;
    public static final float DEFAULT_BPM = 60f;
    public static final float LAYER_HEIGHT = .5f;
    public static final int DEFAULT_NUM_OCTAVES = 5;

    protected static boolean OSC_MODE = false;
    private boolean _orbitMode = false;
    /**
     * Static, so every instance shares it; createSceneGraph replaces it with a sphere of radius
     * BOUNDSIZE at the origin.
     */
    private static BoundingSphere _bounds = null;
    private static InstrumentCabinet _instrCabinet = new InstrumentCabinet();
    private static float _bpm = DEFAULT_BPM;

    // references to parts of the 3D scene
    private SimpleUniverse _suniverse;
    private BranchGroup _sceneBG;
    private BranchGroup _pickableObjBG;
    private BranchGroup _layersBG;
    private Canvas3DExt _canvas3D;

    // HUD and controllers
    protected HUDOverlay _hud;
    private GuiCtrl _guiCtrl;
    private CentralPickingCtrl _pickingCtrl;

    private GroundShape _ground;
    private LayerSet _layerSet;
    private JFrame _parentWindow;
    private Config _conf;

    public SceneCore( JFrame parentWindow, Config conf )
    {
        setLayout( new BorderLayout() );
        setOpaque( false );
        setDoubleBuffered( true );
        _conf = conf;
        _parentWindow = parentWindow;
    
        // size & fullscreen
        final int panelWidth = Integer.parseInt( _conf.getCfgValue( "width" ) );
        final int panelHeight = Integer.parseInt( _conf.getCfgValue( "height" ) );
        if( _conf.getCfgValue( "fullscreen" ).equals( "true" ) )
        {
            _parentWindow.setUndecorated( true );
            // In fullscreen the preferred size is the screen size, but the canvas overlay below is
            // still built from the configured width and height.
            setPreferredSize( Toolkit.getDefaultToolkit().getScreenSize() );
            DbgTools.print( "Entering fullscreen mode..." );
        }
        else
            setPreferredSize( new Dimension( panelWidth, panelHeight ) );
    
        _canvas3D = new Canvas3DExt( SimpleUniverse.getPreferredConfiguration(), panelWidth, panelHeight );
        add( "Center", _canvas3D );
        _canvas3D.setFocusable( true );
        // The canvas gets the focus because key listeners are attached to it, not to this
        // component.
        _canvas3D.requestFocus();
    
        _suniverse = new SimpleUniverse( _canvas3D );
        DbgTools.print( "J3D version: " + VirtualUniverse.getProperties().get( "j3d.version" ) );
    
        createSceneGraph();
        createHUD();
        // Transparent geometry is sorted back to front so overlapping translucent layers blend
        // correctly.
        _suniverse.getViewer().getView().setTransparencySortingPolicy( View.TRANSPARENCY_SORT_GEOMETRY );
        // After this the graph is live, so only groups given write or extend capabilities can
        // still be changed.
        _suniverse.addBranchGraph( _sceneBG );
    }

    /*
     * shows the contents directly, or a loading message in OSC mode
     */
    protected void initContents()
    {
        // Outside OSC mode the layers and ground are attached at once; in OSC mode only a loading
        // message is shown and showContents is left to be called later.
        if( !OSC_MODE )
            showContents();
        else
            _hud.displayLoadingMsg();
    }

    /**
     * Set GuiCtrl, keyboard handler, and layer/ground picking interface. 
     */
    private void createControllers()
    {
        // key handler
        addKeyListener( new GlobalKeyListener( this ) );
        _guiCtrl = new GuiCtrl( this );

        _pickingCtrl = new CentralPickingCtrl( _pickableObjBG, this );
        // The picking controller is a child of the ground's group, so it only becomes live once
        // showContents attaches the ground.
        _ground.getBG().addChild( _pickingCtrl );
    }

    private void createHUD()
    {
        _hud = new HUDOverlay( this );
        _hud.display();
    }

    public boolean isOSCMode()
    {
        return OSC_MODE;
    }

    public BranchGroup getRootBG()
    {
        return _sceneBG;
    }

    public GroundShape getGround()
    {
        return _ground;
    }

    public HUDOverlay getHUD()
    {
        return _hud;
    }

    public CentralPickingCtrl getPickingCtrl()
    {
        return _pickingCtrl;
    }

    public Layer getCurrLayer()
    {
        return _layerSet.getCurrLayer();
    }

    public static InstrumentCabinet getInstrCabinet()
    {
        return _instrCabinet;
    }

    public static float getBpm()
    {
        return _bpm;
    }

    public static void setBpm( final float bpm )
    {
        _bpm = bpm;
    }

    public LayerSet getLayerSet()
    {
        return _layerSet;
    }
    
    public ViewingPlatform getViewingPlatform()
    {
        return _suniverse.getViewingPlatform();
    }

    public Canvas3DExt getCanvas3D()
    {
        return _canvas3D;
    }

    public static Bounds getSceneBounds()
    {
        return _bounds;
    }

    public JFrame getParentWindow()
    {
        return _parentWindow;
    }

    /**
     * Only KeyAdapter arguments reach this overload; they are forwarded to the canvas, which holds
     * the keyboard focus.
     */
    public void addKeyListener( KeyAdapter k )
    {
        _canvas3D.addKeyListener( k );
    }

    private void createSceneGraph()
    {
        _sceneBG = new BranchGroup();
        // Bounds must exist before the lights and background below, which use them as their
        // influencing and application bounds.
        _bounds = new BoundingSphere( new Point3d( 0.0, 0.0, 0.0 ), BOUNDSIZE );

        // light
        lightScene();
        addBackground();

        // layers and ground are added to this group
        _pickableObjBG = new BranchGroup();
        // Capabilities have to be set before compile and before the graph goes live; without them
        // showContents could not add children later.
        _pickableObjBG.setCapability( BranchGroup.ALLOW_CHILDREN_EXTEND );
        _pickableObjBG.setCapability( BranchGroup.ALLOW_CHILDREN_WRITE );

        _ground = new GroundShape();
        _layerSet = new LayerSet();

        _layersBG = new BranchGroup();
        _layersBG.setCapability( BranchGroup.ALLOW_CHILDREN_EXTEND );
        _layersBG.setCapability( BranchGroup.ALLOW_CHILDREN_WRITE );
        
        // The first layer is created while the layer group is not yet attached, so it is not shown
        // until showContents runs.
        createNewLayer( Layer.TYPE_SEQUENCER, false, false );

        // Must follow the creation of _pickableObjBG and _ground, which the picking controller and
        // its parent group need.
        createControllers();
        _sceneBG.addChild( _pickableObjBG );
        _sceneBG.compile();
    }

    /**
     * attaches the layers and the ground to the pickable group
     */
    protected void showContents()
    {
        _pickableObjBG.addChild( _layersBG );
        _pickableObjBG.addChild( _ground.getBG() );
    }

    /**
     * Creates new layer and adds it to the layer set
     * @param type
     * @param createSCGroup
     *          whether a new SC group should be created (OSC mode)
     * @param createLayerAboveCurrent
     *          whether the layer is placed one level above the current one
     */
    public Layer createNewLayer( int type, final boolean createSCGroup, final boolean createLayerAboveCurrent )
    {
        // The new layer's id is the layer count before it is added, e.g. 0 for the first layer.
        Layer newLayer = new Layer( getLayerSet().getLayerNum(), type );
        // With createLayerAboveCurrent true and current level 2 the height is 0.5 × 3 = 1.5; with
        // false it is 1.0, the current level's height.
        newLayer.setHeight( getCurrLevelHeight( createLayerAboveCurrent ) );
        _layerSet.addLayer( newLayer );
        _layersBG.addChild( newLayer.getLayerBG() );

        DbgTools.print( "Created layer#" + newLayer.getId() + " at height" + getCurrLevelHeight( createLayerAboveCurrent ) );

        if( isOSCMode() && createSCGroup )
            try
            {
                // The cast assumes that in OSC mode this object is a SceneCoreOSC; the group is
                // placed at the tail of its standard group.
                newLayer.setSCGroup( Group.tail( ( ( SceneCoreOSC )this ).getSCStdGrp() ) );
                DbgTools.print( "Created group for layer#" + newLayer.getId() );
            }
            catch( final IOException e )
            {
                // On failure the error is logged and the layer is still returned, but without an
                // SC group.
                ErrTools.print( e );
            }

        return newLayer;
    }

    // Light definitions
    private void lightScene()
    {
        AmbientLight ambientLightNode = new AmbientLight( Colors.ambientLight );
        ambientLightNode.setInfluencingBounds( _bounds );
        _sceneBG.addChild( ambientLightNode );

        Vector3f light1Direction = new Vector3f( -1.0f, -1.0f, -1.0f );

        DirectionalLight light1 = new DirectionalLight( Colors.directionalLight, light1Direction );
        light1.setInfluencingBounds( _bounds );
        _sceneBG.addChild( light1 );
    }

    private void addBackground()
    {
        Background back = new Background();
        back.setApplicationBounds( _bounds );
        back.setColor( Colors.background );
        _sceneBG.addChild( back );
    }

    public GuiCtrl getGuiCtrl()
    {
        return _guiCtrl;
    }

    /**
     * A relative path, resolved against the process's working directory.
     */
    public static String getInstrTextureDir()
    {
        return "./textures/instruments";
    }

    public float getCurrLevelHeight()
    {
        return getCurrLevelHeight( false );
    }

    /**
     * 
     * @param newLayer
     *          If true, add one to the current level, to indicate
     *          where a new layer would be placed
     *              0 = ground level
     * @return height of the level
     */
    public float getCurrLevelHeight( final boolean newLayer )
    {
        // Level 0 is ground height; each level adds LAYER_HEIGHT, so level 3 gives 1.5, or 2.0
        // when newLayer is true.
        return LAYER_HEIGHT * ( _layerSet.getCurrLayerLevel() + ( newLayer ? 1 : 0 ) );
    }

    /*
     * change current layer's type (SEQ <-> SYNTH) and update layer info HUD,
     * only if the layer has no graphs yet
     */
    public void toggleCurrLayerType()
    {
        int newType;
        // The type is fixed once the layer holds graphs.
        if( _layerSet.getCurrLayer().getGraphs().size() > 0 )
            return;

        // Every type other than sequencer becomes sequencer.
        if( getCurrLayer().getType() == Layer.TYPE_SEQUENCER )
            newType = Layer.TYPE_SYNTH;
        else
            newType = Layer.TYPE_SEQUENCER;
        getCurrLayer().setType( newType );
        _pickingCtrl.changeToLayerType( newType, null );
        _hud.updateLayerInfo();
        _hud.updateAvailableInstr();
    }

    public void changeLayer( final int newLayerLevel, final Instrument instr )
    {
        // In orbit mode changeOrbitMode has already enabled every layer, so the disable and
        // re-enable around the level change are skipped.
        if( !_orbitMode )
            _layerSet.setEnabled( -1, false );
        _layerSet.setCurrLayerLevel( newLayerLevel );
        _pickingCtrl.changeToLayerType( getCurrLayer().getType(), instr );
        if( !_orbitMode )
            _layerSet.setEnabled( -1, true );

        // The ground follows the new current level so picking and the keyboard stay on that
        // layer's plane.
        _ground.setAtHeight( getCurrLevelHeight() );
    }

    private boolean isOrbitEnabled()
    {
        return _guiCtrl.getOrbitControl().getEnable();
    }

    private void setOrbitCtrl( boolean status )
    {
        _guiCtrl.getOrbitControl().setEnable( status );        
    }

    /*
     * handles all steps to enter or exit Orbit mode
     */
    public void changeOrbitMode()
    {
        // The new state is read from the orbit controller rather than from _orbitMode.
        boolean enable = !isOrbitEnabled();
        final Layer layers[] = _layerSet.getLayers();
        for( int i = 0; i < layers.length; i++ )
            _layerSet.setEnabled( i, enable );

        // Leaving orbit mode disables all layers and then re-enables the one addressed by -1; the
        // ground keyboard is shown again only if the current instrument needs it.
        if( !enable )
        {
            _layerSet.setEnabled( -1, true );
            if( _pickingCtrl.getCurrInstrument().needsKeyboard() )
                _ground.showKeyboard();
        }
        else
            _ground.hideKeyboard();

        // ground picking is disabled while in orbit mode
        _ground.setPickable( !enable );
        setOrbitCtrl( enable );
        _hud.updateOrbitStatus( enable );
        // Set last, after the layers, ground, controller and HUD have all been switched.
        _orbitMode = enable;
    }

    public boolean isOrbitMode()
    {
        return _orbitMode;
    }

    /**
     * disables the orbit control while in orbit mode
     */
    public void disableOrbitCtrl()
    {
        // These two methods switch only the controller; _orbitMode stays unchanged, and outside
        // orbit mode they do nothing.
        if( _orbitMode )
            setOrbitCtrl( false );
    }

    /**
     * re-enables the orbit control while in orbit mode
     */
    public void enableOrbitCtrl()
    {
        if( _orbitMode )
            setOrbitCtrl( true );
    }
}
