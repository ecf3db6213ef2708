/*
 * Draws 2D instrument icons over the rendered 3D scene. Icons and their positions are kept in two
 * parallel lists that share indices: addInstrImg appends to both and clearInstrImgs empties both.
 * After each 3D frame, postRender wipes an off-screen transparent image, paints every icon onto it
 * at its position, and draws that image over the canvas in one call.
 */
package net.lanmezo.synes.gui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.J3DGraphics2D;

import net.lanmezo.synes.util.DbgTools;
import net.lanmezo.synes.util.ErrTools;

public class Canvas3DExt extends Canvas3D
{
    /**
     * Icon images, matched by index to _instrImgPos; an entry is null when loading failed.
     */
    private ArrayList<BufferedImage> _instrImgs = new ArrayList<BufferedImage>();
    private ArrayList<int[]> _instrImgPos = new ArrayList<int[]>();
    /**
     * Off-screen ABGR image fixed at the panel size given to the constructor; its alpha channel
     * lets the 3D scene show through wherever no icon is drawn.
     */
    private BufferedImage _overlayImg;
    private Graphics2D _overlayG2D;
    private J3DGraphics2D _overlayRenderer;
    private int _panelWidth, _panelHeight;

    public Canvas3DExt( GraphicsConfiguration gconf, int panelWidth, int panelHeight )
    {
        super( gconf );
        _panelWidth = panelWidth;
        _panelHeight = panelHeight;
        _overlayImg = new BufferedImage( panelWidth, panelHeight, BufferedImage.TYPE_4BYTE_ABGR );
        _overlayG2D = _overlayImg.createGraphics();
        _overlayRenderer = this.getGraphics2D();
    }

    @Override
    public void postRender()
    {
        // The overlay is wiped each frame first, so icons removed by clearInstrImgs do not stay
        // visible.
        clearSurface();
        drawInstrIcons();
        _overlayRenderer.drawAndFlushImage( _overlayImg, 0, 0, this );
    }

    private void drawInstrIcons()
    {
        for( int i = 0; i < _instrImgs.size(); i++ )
        {
            final int pos[] = _instrImgPos.get( i );
            _overlayG2D.drawImage( _instrImgs.get( i ), pos[ 0 ], pos[ 1 ], null );
        }
    }

    public void clearInstrImgs()
    {
        _instrImgs.clear();
        _instrImgPos.clear();
    }

    public void addInstrImg( final int x, final int y, final String iconFile )
    {
        _instrImgs.add( loadImage( iconFile ) );
        _instrImgPos.add( new int[] { x, y } );
    }

    private BufferedImage loadImage( String fnm )
    {
        BufferedImage im = null;
        try
        {
            // The file name is resolved under the instrument texture directory; on IOException the
            // error is logged and null is returned rather than thrown.
            im = ImageIO.read( new File( SceneCore.getInstrTextureDir() + "/" + fnm ) );
            DbgTools.print( "Loaded icon " + fnm );
        }
        catch( IOException e )
        {
            DbgTools.print( "Error loading icon " + fnm );
            ErrTools.print( e );
        }
        return im;
    }

    private void clearSurface()
    {
        // CLEAR sets every pixel to fully transparent whatever its old value, which a normal fill
        // cannot do.
        _overlayG2D.setComposite( AlphaComposite.getInstance( AlphaComposite.CLEAR, 0.0f ) );
        _overlayG2D.fillRect( 0, 0, _panelWidth, _panelHeight );
        // SRC_OVER is restored so icons blend over the cleared image.
        _overlayG2D.setComposite( AlphaComposite.getInstance( AlphaComposite.SRC_OVER, 1.0f ) );
        _overlayG2D.setColor( Color.BLACK );
    }
}
