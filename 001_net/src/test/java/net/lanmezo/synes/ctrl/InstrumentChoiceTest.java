/*
 * Presses number keys on the starting SEQ layer and checks the chosen instrument, which HUD label
 * is marked selected, and whether the ground keyboard is hidden. A key past the last instrument
 * leaves the choice as it was.
 */
package net.lanmezo.synes.ctrl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;

import net.lanmezo.synes.SceneFixture;
import net.lanmezo.synes.gui.elements.LabelOverlayExt;

/**
 * Job 3: keys 1-9 choose the instrument; the HUD underline moves and the keyboard shows only when needed.
 */
public class InstrumentChoiceTest {

	@Test
	public void numberKeysChooseInstrument() throws Exception {
		SceneFixture scene = new SceneFixture(false);
		// Label i belongs to key i + 1, so key 2 marks labels.get(1).
		ArrayList<LabelOverlayExt> labels = SceneFixture.field(scene.core.getHUD(), "_instrLbls");

		scene.key(KeyEvent.VK_2, 0);
		assertEquals("synes_hihat", scene.core.getPickingCtrl().getCurrInstrument().getName());
		assertTrue((Boolean) SceneFixture.field(labels.get(1), "_selected"));
		assertFalse((Boolean) SceneFixture.field(labels.get(0), "_selected"));
		// The hi-hat needs no keyboard, so the ground hides it; choosing the piano next shows it
		// again.
		assertTrue((Boolean) SceneFixture.field(scene.core.getGround(), "_isHidden"));

		scene.key(KeyEvent.VK_4, 0);
		assertEquals("synes_piano", scene.core.getPickingCtrl().getCurrInstrument().getName());
		assertTrue((Boolean) SceneFixture.field(labels.get(3), "_selected"));
		assertFalse((Boolean) SceneFixture.field(labels.get(1), "_selected"));
		assertFalse((Boolean) SceneFixture.field(scene.core.getGround(), "_isHidden"));

		// there is no 9th instrument: the choice stays
		scene.key(KeyEvent.VK_9, 0);
		assertEquals("synes_piano", scene.core.getPickingCtrl().getCurrInstrument().getName());
		scene.close();
	}
}
