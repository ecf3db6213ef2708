/*
 * Maps key presses on the canvas to scene actions. Ctrl+C disposes the parent window and exits. In
 * the ready state, Page Up and Page Down call dive and comeUp, and L toggles the current layer
 * type. In the graph-move state, Backspace or Delete removes the graph through the current line
 * picking controller.
 */
package net.lanmezo.synes.ctrl;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import net.lanmezo.synes.gui.SceneCore;

/**
 * 
 * This Key Listener is used for the universe to
 * listen to key events occurring on the canvas.
 *
 */
public class GlobalKeyListener
    extends KeyAdapter
{

    
    private SceneCore _sceneCore;

    public GlobalKeyListener(SceneCore sceneCore)
    {
        _sceneCore = sceneCore;
    }

    /** (non-Javadoc)
     * @see java.awt.event.KeyAdapter#keyPressed(java.awt.event.KeyEvent)
     */
    @Override
    public void keyPressed( KeyEvent e )
    {
        int keyCode = e.getKeyCode();
        
        if ( ( keyCode == KeyEvent.VK_C ) && ( e.isControlDown() ) )
        {
            _sceneCore.getParentWindow().dispose();
            System.exit(0);            
        }
        
        // Layer changes and type toggling are only taken while no picking mode is engaged, so they
        // cannot cut into a graph being created or edited.
        if ( _sceneCore.getPickingCtrl().getState() == CentralPickingCtrl.STATE_READY )
        {
            if ( keyCode == KeyEvent.VK_PAGE_UP ) _sceneCore.getGuiCtrl().dive();
            if ( keyCode == KeyEvent.VK_PAGE_DOWN ) _sceneCore.getGuiCtrl().comeUp();
            if ( keyCode == KeyEvent.VK_L ) _sceneCore.toggleCurrLayerType();
        } else
        if ( _sceneCore.getPickingCtrl().getState() == CentralPickingCtrl.STATE_GRAPH_MOVE )
        {
            if ((keyCode == KeyEvent.VK_BACK_SPACE) || (keyCode == KeyEvent.VK_DELETE))
            {
                _sceneCore.getPickingCtrl().getLinePickingCtrl().removeGraph();
            }
        }
        
        // Checked outside the state branches, so O toggles orbit mode in every state.
        if (keyCode == KeyEvent.VK_O)
        {
            _sceneCore.changeOrbitMode();
        }
    }
}
