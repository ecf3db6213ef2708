package net.lanmezo.synes.gui.elements;

import com.caltatix.java3d.overlay.LabelOverlay;

import de.sciss.jcollider.JCollider;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.util.ArrayList;

import javax.media.j3d.BranchGroup;
import javax.media.j3d.Node;
import javax.media.j3d.TransformGroup;

import net.lanmezo.synes.data.Instrument;
import net.lanmezo.synes.data.Layer;
import net.lanmezo.synes.gui.Canvas3DExt;
import net.lanmezo.synes.gui.SceneCore;
import net.lanmezo.synes.gui.style.Colors;
import net.lanmezo.synes.util.Common3DTools;
import net.lanmezo.synes.util.ErrTools;

/**
 * Display various information in the 3D scene.
 */
public class HUDOverlay {

    private SceneCore _sceneCore;
    private Canvas3DExt _canvas3D;
    private TransformGroup _viewTG;

    // overlap txt-label for instrument choice graphics
    private BranchGroup _instrChoiceBG;

    // colors and font
    private Color _defaultColor;
    private Font _defaultFont;

    // txt-labels for instrument choice
    private ArrayList<LabelOverlayExt> _instrLbls;

    // label to tell if the ORBIT is on or off
    private LabelOverlay _orbitOnOffLbl;

    // label to tell the Layer info (SYNTH / SEQ)
    private LabelOverlay _layerInfoLbl;

    // label to tell the current Level
    private LabelOverlay _levelLbl;

    // label for the messages
    private BranchGroup _loadingLblBG;

    /**
     * Current selected instrument. (Index)
     */
    private int _selectedInstrIndex;

    public HUDOverlay(SceneCore sceneCore) {
        _sceneCore = sceneCore;
        _canvas3D = _sceneCore.getCanvas3D();
        // The labels hang under the view platform transform, so they stay fixed on screen when the
        // camera moves.
        _viewTG = _sceneCore.getViewingPlatform().getViewPlatformTransform();

        _selectedInstrIndex = 0;

        _instrLbls = new ArrayList<LabelOverlayExt>();
        _defaultColor = new Color(Colors.text.x, Colors.text.y, Colors.text.z);
        _defaultFont = new Font("Arial", Font.BOLD, 14);
    }

    /**
     * Display the desired Overlays.
     */
    public void display() {
        // Title
        _viewTG.addChild(createTitle());
        // Layer Info
        _viewTG.addChild(createLayerInfo());

        // List all available instruments
        _instrChoiceBG = new BranchGroup();
        // These capabilities let updateAvailableInstr() swap the labels while the group is live.
        _instrChoiceBG.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);
        _instrChoiceBG.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
        _instrChoiceBG.addChild(createInstrChoice());
        _viewTG.addChild(_instrChoiceBG);

        // ORBIT on / off indication
        _viewTG.addChild(createOrbitDisplay());
        // LEVEL display
        _viewTG.addChild(createLevelDisplay());
    }

    /**
     * Display server boot loading message.
     */
    public void displayLoadingMsg() {
        _viewTG.addChild(createLoadingMsg());
    }

    /**
     * Hide the loading message.
     */
    public void hideLoadingMsg() {
        // Removes only the group last built by createLoadingMsg(); it can be detached because that
        // group was wrapped with ALLOW_DETACH.
        _viewTG.removeChild(_loadingLblBG);
    }

    /**
     * Update the choosable objects (instruments) in the GUI.
     */
    public void updateAvailableInstr() {
        // Requires display() to have run first, since _instrChoiceBG is created there.
        _instrChoiceBG.removeAllChildren();
        _instrChoiceBG.addChild(createInstrChoice());
    }

    public void updateInstrChoice(int index) {
        try {
            // The old index can lie past the end once the label list has shrunk, so it is
            // deselected only when it is in range.
            if (_selectedInstrIndex < _instrLbls.size()) {
                _instrLbls.get(_selectedInstrIndex).setSelected(false);
            }
            // An index out of range is caught below and leaves _selectedInstrIndex unchanged. The
            // old label has already been deselected by then, so no label stays highlighted.
            _instrLbls.get(index).setSelected(true);
            _selectedInstrIndex = index;
        } catch (IndexOutOfBoundsException e) {
            ErrTools.print("Could not update HUD: Label from Instrument #" + index + " not found!");
        }
    }

    /**
     * Update the Orbit-Status (on / off).
     * @param on
     */
    public void updateOrbitStatus(boolean on) {
        _orbitOnOffLbl.setText(on ? "On" : "Off");
    }

    /**
     * Update the Layer Info and the current Level.
     */
    public void updateLayerInfo() {
        _layerInfoLbl.setText(getLayerInfoText());
        _levelLbl.setText(getLevelInfoText());
    }

    /**
     * Returns String representation of a layer for GUI.
     * 
     * @return
     */
    private String getLayerInfoText() {
        // Any layer type other than sequencer is shown as a synth layer.
        return _sceneCore.getCurrLayer().getType() == Layer.TYPE_SEQUENCER ? "SEQ-Layer" : "SYNTH-Layer";
    }

    /**
     * Create the LayerInfo and return the root node of the scene graph.
     * 
     * @return
     */
    private BranchGroup createLayerInfo() {
        // The rectangles are pixel positions on the canvas: x, y, width, height.
        _layerInfoLbl = new LabelOverlay(_canvas3D, new Rectangle(700, 10, 100, 20), getLayerInfoText(), _defaultFont,
                _defaultColor);

        return _layerInfoLbl.getRoot();
    }

    /**
     * Display a message for all connection and loading issues.
     * @return
     */
    private BranchGroup createLoadingMsg() {
        String msg;
        int x, w;
        // The Windows text is longer, so it starts further left with a wider box.
        if (!JCollider.isWindows) {
            msg = "Booting SC server / connecting...";
            x = 250;
            w = 400;
        } else {
            msg = "You are running Windows! Better run the start-script now: synesthesia\\SuperCollider\\run-win.sc";
            x = 50;
            w = 700;
        }
        LabelOverlay loadingMsg = new LabelOverlay(_canvas3D, new Rectangle(x, 280, w, 20), msg, _defaultFont,
                _defaultColor);

        // The wrapper adds ALLOW_DETACH so that hideLoadingMsg() can remove the message.
        _loadingLblBG = Common3DTools.wrapInBG(loadingMsg.getRoot(), new int[] { BranchGroup.ALLOW_DETACH });

        return _loadingLblBG;
    }

    /**
     * Create the instrument choice text labels and return the root node of the scene graph.
     * 
     * @return
     */
    private BranchGroup createInstrChoice() {
        int lblW = 100;
        int lblH = 20;
        BranchGroup bg = new BranchGroup();
        bg.setCapability(BranchGroup.ALLOW_DETACH);
        bg.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);

        // Cleared so label indices match the order of the cabinet list, which updateInstrChoice()
        // relies on.
        _instrLbls.clear();
        // make sure old icons are removed
        _canvas3D.clearInstrImgs();

        // add an available instrument label and a hotkey description
        ArrayList<Instrument> cab = SceneCore.getInstrCabinet().get(_sceneCore.getCurrLayer().getType());

        Color textColor = new Color(Colors.text.x, Colors.text.y, Colors.text.z);

        for (int i = 0; i < cab.size(); i++) {
            // Labels sit 100 pixels apart. The third instrument (i = 2) gets x = 230, and its icon
            // is drawn at x = 210.
            int x = 30 + (i * lblW);
            int y = 35;

            Instrument instr = cab.get(i);
            String instrName = instr.getName();
            // replaceFirst takes a regex and removes the first match anywhere in the name, not
            // only a leading one.
            instrName = instrName.replaceFirst("synes_", "");

            LabelOverlayExt label = new LabelOverlayExt(_canvas3D, new Rectangle(x, y, lblW, lblH), instr.getKey()
                    + ": " + instrName, _defaultFont, textColor, _selectedInstrIndex == i);

            // add/render the icons for every instrument that is being displayed
            _canvas3D.addInstrImg(x - 20, y + 2, "icon." + instr.getIcon());

            _instrLbls.add(label);
            bg.addChild(label.getRoot());
        }
        return bg;
    }

    /**
     * Create the Title label and return the root node of the scene graph.
     */
    private BranchGroup createTitle() {
        LabelOverlay label = new LabelOverlay(_canvas3D, new Rectangle(10, 10, 200, 20), "SYNCUBE", _defaultFont,
                _defaultColor);

        return label.getRoot();
    }

    /**
     * Orbit display - called from _viewTG.addChild(createOrbitDisplay());
     * */
    private Node createOrbitDisplay() {
        // The On/Off label is attached to _viewTG here, while the caller attaches the returned
        // title.
        boolean status = _sceneCore.getGuiCtrl().getOrbitControl().getEnable();

        LabelOverlay labelTitle = new LabelOverlay(_canvas3D, new Rectangle(10, 570, 200, 20), "Orbit", _defaultFont,
                _defaultColor);

        _orbitOnOffLbl = new LabelOverlay(_canvas3D, new Rectangle(50, 570, 200, 20), status ? "On" : "Off",
                _defaultFont, _defaultColor);

        BranchGroup onOffBG = _orbitOnOffLbl.getRoot();
        // Detach is allowed so this label's group can be removed at runtime.
        onOffBG.setCapability(BranchGroup.ALLOW_DETACH);
        // set updateable
        _viewTG.addChild(onOffBG);

        return labelTitle.getRoot();
    }

    /**
     * LEVEL display - called from _viewTG.addChild(createLevelDisplay());
     * */
    private BranchGroup createLevelDisplay() {
        LabelOverlay label = new LabelOverlay(_canvas3D, new Rectangle(700, 570, 200, 20), "Level", _defaultFont,
                _defaultColor);

        _levelLbl = new LabelOverlay(_canvas3D, new Rectangle(750, 570, 200, 20), getLevelInfoText(), _defaultFont,
                _defaultColor);

        BranchGroup lvlBG = _levelLbl.getRoot();
        lvlBG.setCapability(BranchGroup.ALLOW_DETACH);
        // set updateable
        _viewTG.addChild(lvlBG);

        return label.getRoot();
    }

    /**
     * Returns String representation of the ACTUAL Level with no Level-Max say.
     * 
     * @return
     */
    private String getLevelInfoText() {
        // Layer ids start at 0 but are shown starting at 1, so id 0 displays as "1".
        return String.valueOf(_sceneCore.getCurrLayer().getId() + 1);
    }
}
