/*
 * Replacement for LabelOverlay of the com.caltatix.java3d.overlay library, which no package
 * registry serves: only the members that Synes calls. The text is drawn into an image that
 * textures a quad in front of the eye, over the label's pixel rectangle of the canvas.
 * Its root belongs under the view platform's TransformGroup, so that it follows the camera.
 */
package com.caltatix.java3d.overlay;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.image.BufferedImage;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;

import javax.media.j3d.Appearance;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.GeometryArray;
import javax.media.j3d.ImageComponent;
import javax.media.j3d.ImageComponent2D;
import javax.media.j3d.PolygonAttributes;
import javax.media.j3d.QuadArray;
import javax.media.j3d.RenderingAttributes;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Texture;
import javax.media.j3d.Texture2D;
import javax.media.j3d.TextureAttributes;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.TransparencyAttributes;
import javax.vecmath.Vector3d;

public class LabelOverlay {
	/** distance of the label's quad in front of the eye */
	private static final double DISTANCE = 1.0;

	protected AttributedString text;
	protected int visibleLength;

	private final Canvas3D _canvas;
	private final Rectangle _space;
	private final Font _font;
	private final Color _color;
	private final Color _background;
	private final BufferedImage _image;
	private final ImageComponent2D _imageComp;
	private final TransformGroup _tg;
	private final BranchGroup _root;

	public LabelOverlay(Canvas3D canvas, Rectangle space, String text, Font font, Color color) {
		this(canvas, space, text, font, color, null);
	}

	/**
	 * @param background colour behind the text, null for none
	 */
	public LabelOverlay(Canvas3D canvas, Rectangle space, String text, Font font, Color color, Color background) {
		_canvas = canvas;
		_space = new Rectangle(space);
		_font = font;
		_color = color;
		_background = background;
		setAttributedText(text);

		_image = new BufferedImage(space.width, space.height, BufferedImage.TYPE_INT_ARGB);
		_imageComp = new ImageComponent2D(ImageComponent.FORMAT_RGBA, _image);
		_imageComp.setCapability(ImageComponent.ALLOW_IMAGE_WRITE);
		Texture2D texture = new Texture2D(Texture.BASE_LEVEL, Texture.RGBA, space.width, space.height);
		texture.setImage(0, _imageComp);
		texture.setMinFilter(Texture.BASE_LEVEL_LINEAR);
		texture.setMagFilter(Texture.BASE_LEVEL_LINEAR);

		Appearance app = new Appearance();
		app.setTexture(texture);
		TextureAttributes texAttr = new TextureAttributes();
		texAttr.setTextureMode(TextureAttributes.REPLACE);
		app.setTextureAttributes(texAttr);
		app.setTransparencyAttributes(new TransparencyAttributes(TransparencyAttributes.BLENDED, 0f));
		// drawn over the scene, whatever is in front
		RenderingAttributes renderAttr = new RenderingAttributes();
		renderAttr.setDepthBufferEnable(false);
		renderAttr.setDepthBufferWriteEnable(false);
		app.setRenderingAttributes(renderAttr);
		app.setPolygonAttributes(new PolygonAttributes(PolygonAttributes.POLYGON_FILL, PolygonAttributes.CULL_NONE, 0));

		// unit quad from the top left corner (0, 0) to the bottom right corner (1, -1)
		QuadArray quad = new QuadArray(4, GeometryArray.COORDINATES | GeometryArray.TEXTURE_COORDINATE_2);
		quad.setCoordinates(0, new float[] { 0, 0, 0, 0, -1, 0, 1, -1, 0, 1, 0, 0 });
		quad.setTextureCoordinates(0, 0, new float[] { 0, 1, 0, 0, 1, 0, 1, 1 });
		Shape3D shape = new Shape3D(quad, app);
		shape.setPickable(false);

		_tg = new TransformGroup();
		_tg.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		_tg.setPickable(false);
		_tg.addChild(shape);
		_root = new BranchGroup();
		_root.setPickable(false);
		_root.addChild(_tg);

		_canvas.addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				placeOnCanvas();
			}
		});
		// painted once the subclass is constructed too
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				repaint();
			}
		});
	}

	public BranchGroup getRoot() {
		return _root;
	}

	public Rectangle getBounds() {
		return new Rectangle(_space);
	}

	public void setText(String newText) {
		setAttributedText(newText);
		repaint();
	}

	private void setAttributedText(String newText) {
		text = new AttributedString(newText);
		visibleLength = newText.length();
		if (visibleLength > 0) {
			text.addAttribute(TextAttribute.FONT, _font);
			text.addAttribute(TextAttribute.FOREGROUND, _color);
		}
	}

	/**
	 * Draws the label anew into its image.
	 */
	public synchronized void repaint() {
		Graphics2D g = _image.createGraphics();
		g.setComposite(AlphaComposite.Clear);
		g.fillRect(0, 0, _space.width, _space.height);
		g.setComposite(AlphaComposite.SrcOver);
		if (_background != null) {
			g.setColor(_background);
			g.fillRect(0, 0, _space.width, _space.height);
		}
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		paint(g);
		g.dispose();
		_imageComp.set(_image);
		placeOnCanvas();
	}

	/**
	 * Draws the text.
	 */
	public void paint(Graphics2D g) {
		AttributedCharacterIterator characterIterator = text.getIterator(null, 0, visibleLength);
		if (characterIterator.getEndIndex() > 0) {
			new TextLayout(characterIterator, g.getFontRenderContext()).draw(g, 4, 3 * _space.height / 4);
		}
	}

	/**
	 * Scales and moves the quad so that it covers the label's pixel rectangle.
	 */
	private void placeOnCanvas() {
		int width = _canvas.getWidth();
		int height = _canvas.getHeight();
		if (width == 0 || _canvas.getView() == null) {
			return;
		}
		double pixel = 2 * DISTANCE * Math.tan(_canvas.getView().getFieldOfView() / 2) / width;
		Transform3D t3d = new Transform3D();
		t3d.setScale(new Vector3d(_space.width * pixel, _space.height * pixel, 1));
		t3d.setTranslation(new Vector3d((_space.x - width / 2.0) * pixel, (height / 2.0 - _space.y) * pixel, -DISTANCE));
		_tg.setTransform(t3d);
	}
}
