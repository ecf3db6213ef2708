package net.lanmezo.synes;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.lang.reflect.Field;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.function.BooleanSupplier;

import javax.swing.JFrame;

import com.caltatix.java3d.overlay.LabelOverlay;

import net.lanmezo.synes.data.Config;
import net.lanmezo.synes.gui.Canvas3DExt;
import net.lanmezo.synes.gui.SceneCoreOSC;

/**
 * Opens the program's window the way Synes.main does and acts on it with the canvas' own AWT events,
 * as a user would. Positions are given in ground coordinates (the ground is 10 x 6, centred).
 */
public class SceneFixture {
	/** pixels per ground unit of the 800 x 600 window, seen from the camera above the current layer */
	private static final float PIXELS_PER_UNIT = 77.2f;
	/** time for Java3D's behaviour scheduler to take an event */
	private static final int EVENT_PAUSE_MS = 400;

	public final JFrame frame = new JFrame("Synes");
	public final SceneCoreOSC core;

	public SceneFixture(boolean oscMode) throws Exception {
		core = new SceneCoreOSC(frame, new Config(), oscMode);
		EventQueue.invokeAndWait(() -> {
			frame.add(core);
			frame.pack();
			frame.setVisible(true);
		});
		// waitFor returns quietly on timeout, so a canvas that never shows only makes the later
		// events miss.
		waitFor(() -> canvas().isShowing(), 10000);
		// Gives Java3D time to start rendering and picking before the first event arrives.
		Thread.sleep(1500);
	}

	public Canvas3DExt canvas() {
		return core.getCanvas3D();
	}

	public void close() throws Exception {
		EventQueue.invokeAndWait(frame::dispose);
	}

	public void move(float x, float y) throws Exception {
		mouse(MouseEvent.MOUSE_MOVED, x, y, 0, 0);
	}

	public void press(float x, float y, int modifiers, int clickCount) throws Exception {
		// Presses and drags carry BUTTON1_DOWN_MASK, as AWT sets it while the left button is held.
		mouse(MouseEvent.MOUSE_PRESSED, x, y, modifiers | InputEvent.BUTTON1_DOWN_MASK, clickCount);
	}

	public void drag(float x, float y, int modifiers) throws Exception {
		mouse(MouseEvent.MOUSE_DRAGGED, x, y, modifiers | InputEvent.BUTTON1_DOWN_MASK, 0);
	}

	public void release(float x, float y, int modifiers) throws Exception {
		mouse(MouseEvent.MOUSE_RELEASED, x, y, modifiers, 1);
	}

	public void click(float x, float y) throws Exception {
		click(x, y, 0);
	}

	public void click(float x, float y, int modifiers) throws Exception {
		move(x, y);
		press(x, y, modifiers, 1);
		release(x, y, modifiers);
	}

	/** finishes a graph: the program waits up to 500 ms for SuperCollider's answer then */
	public void doubleClick(float x, float y) throws Exception {
		click(x, y);
		// A full click, then a press with clickCount 2, is the sequence AWT produces for a
		// double-click.
		press(x, y, 0, 2);
		release(x, y, 0);
		// 600 ms exceeds the 500 ms the program may wait, so the graph is finished before the next
		// step.
		Thread.sleep(600);
	}

	/**
	 * @param rotation negative: wheel up
	 */
	public void wheel(float x, float y, int rotation) throws Exception {
		Point p = pixel(x, y);
		dispatch(new MouseWheelEvent(canvas(), MouseEvent.MOUSE_WHEEL, System.currentTimeMillis(), 0, p.x, p.y, 0,
				false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, rotation));
	}

	public void key(int keyCode, int modifiers) throws Exception {
		dispatch(new KeyEvent(canvas(), KeyEvent.KEY_PRESSED, System.currentTimeMillis(), modifiers, keyCode,
				KeyEvent.CHAR_UNDEFINED));
	}

	private void mouse(int id, float x, float y, int modifiers, int clickCount) throws Exception {
		Point p = pixel(x, y);
		dispatch(new MouseEvent(canvas(), id, System.currentTimeMillis(), modifiers, p.x, p.y, clickCount, false,
				id == MouseEvent.MOUSE_MOVED ? MouseEvent.NOBUTTON : MouseEvent.BUTTON1));
	}

	private void dispatch(AWTEvent event) throws Exception {
		// Events go in on the AWT thread. The pause afterwards is needed because Java3D's
		// behaviours take them up asynchronously.
		EventQueue.invokeAndWait(() -> canvas().dispatchEvent(event));
		Thread.sleep(EVENT_PAUSE_MS);
	}

	/**
	 * Ground y grows upward and pixel y downward. On an 800 x 600 canvas, (1, 1) maps to 400 +
	 * 77.2 = 477 and 300 - 77.2 = 223; (5, 3) maps to (786, 68).
	 */
	private Point pixel(float x, float y) {
		return new Point(Math.round(canvas().getWidth() / 2 + x * PIXELS_PER_UNIT),
				Math.round(canvas().getHeight() / 2 - y * PIXELS_PER_UNIT));
	}

	/**
	 * Returns on timeout without failing, so the caller must check the condition itself.
	 */
	public static void waitFor(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
	}

	/** a private field of the program's classes, read as the scene holds it */
	@SuppressWarnings("unchecked")
	public static <T> T field(Object obj, String name) throws Exception {
		// Searches the class and then each superclass. It throws NoSuchFieldException only when
		// none declares the field. The unchecked cast means a wrong T fails at the caller.
		Class<?> c = obj.getClass();
		while (true) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(obj);
			} catch (NoSuchFieldException e) {
				c = c.getSuperclass();
				if (c == null) {
					throw e;
				}
			}
		}
	}

	/** the text a HUD label shows */
	public static String text(LabelOverlay label) throws Exception {
		// Reads the label's private "text" field and joins its characters with the attributes
		// dropped.
		AttributedCharacterIterator it = ((AttributedString) field(label, "text")).getIterator();
		StringBuilder sb = new StringBuilder();
		for (char c = it.first(); c != AttributedCharacterIterator.DONE; c = it.next()) {
			sb.append(c);
		}
		return sb.toString();
	}

	public static String hudText(SceneCoreOSC core, String labelField) throws Exception {
		return text(field(core.getHUD(), labelField));
	}
}
