/*
 * Draws a text label on a Java 3D canvas overlay and, when the label is selected, a thin line
 * under the text in the text border colour. The selection flag is set in the constructor or
 * through setSelected, and paint reads it each time it draws.
 */
package net.lanmezo.synes.gui.elements;

import com.caltatix.java3d.overlay.LabelOverlay;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;
import java.text.AttributedCharacterIterator;

import javax.media.j3d.Canvas3D;
import javax.vecmath.Color3f;

import net.lanmezo.synes.gui.style.Colors;

/**
 * LabelOverlayExt.java
 * 
 * <pre>
 * Extends the library class LabelOverlay with selection functionality.
 * </pre>
 */
public class LabelOverlayExt extends LabelOverlay {
	private static final Color3f SELECTED_COLOR = Colors.textBorders;
	private boolean _selected;


	/**
	 * Constructor
	 */
	public LabelOverlayExt(Canvas3D canvas, Rectangle space, String text, Font font, Color color, boolean selected) {
		super(canvas, space, text, font, color, null);

		_selected = selected;
	}


	/**
	 * Sets the option for selection.
	 */
	public void setSelected(boolean selected) {
		_selected = selected;
		// A repaint is needed because the flag is read only inside paint.
		repaint();
	}


	// Overwrites LabelOverlay.paint() for selection functionality
	// ===========================================================================

	/**
	 * Paints the text and, if selected, an underline as selection indicator
	 */
	@Override
	public void paint(Graphics2D g) {
		if (text != null) {
			synchronized (text) {
				// Only the first visibleLength characters are laid out, so an empty range draws
				// nothing.
				AttributedCharacterIterator characterIterator = text.getIterator(null, 0, visibleLength);
				if (characterIterator.getEndIndex() > 0) {
					TextLayout textLayout = new TextLayout(characterIterator, g.getFontRenderContext());

					if (_selected) {
						// The underline is 1 pixel high and sits 2 pixels above the bottom edge.
						// It is 10 pixels wider than the measured text.
						Rectangle2D rect = new Rectangle2D.Float(0, getBounds().height - 2, (float) textLayout
								.getBounds().getWidth() + 10, 1);
						g.setColor(new Color(SELECTED_COLOR.x, SELECTED_COLOR.y, SELECTED_COLOR.z));
						g.draw(rect);
					}

					// The text starts 4 pixels from the left, with its baseline at three quarters
					// of the height. For example, a height of 20 puts the baseline at y 15.
					textLayout.draw(g, 4, 3 * getBounds().height / 4);
				}
			}
		}
	}
}
