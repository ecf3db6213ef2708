package net.lanmezo.synes.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.caltatix.java3d.overlay.LabelOverlay;

import net.lanmezo.synes.SceneFixture;
import net.lanmezo.synes.data.Layer;
import net.lanmezo.synes.gui.elements.LabelOverlayExt;

/**
 * Job 1: the program starts without SuperCollider and shows the ground, its keyboard and the HUD.
 */
public class StartTest {

	@Test
	public void startsWithoutSuperCollider() throws Exception {
		// false starts no SuperCollider, so OSC mode must stay off.
		SceneFixture scene = new SceneFixture(false);
		SceneCoreOSC core = scene.core;

		assertFalse(core.isOSCMode());
		assertEquals(800, scene.canvas().getWidth());
		assertEquals(600, scene.canvas().getHeight());
		assertEquals(1, core.getLayerSet().getLayerNum());
		assertEquals(Layer.TYPE_SEQUENCER, core.getCurrLayer().getType());
		// contents shown: the ground and the keyboard of the first instrument (Bass)
		assertNotNull(core.getGround().getBG().getParent());
		assertEquals("synes_bass", core.getPickingCtrl().getCurrInstrument().getName());
		// Private fields are read by reflection, so these names must match the fields of the
		// ground and the HUD.
		assertFalse((Boolean) SceneFixture.field(core.getGround(), "_isHidden"));

		List<String> instrLabels = new ArrayList<String>();
		for (LabelOverlayExt label : SceneFixture.<ArrayList<LabelOverlayExt>> field(core.getHUD(), "_instrLbls")) {
			instrLabels.add(SceneFixture.text(label));
		}
		// The instruments are numbered 1 to 5 in this order.
		assertEquals(List.of("1: bass", "2: hihat", "3: kick", "4: piano", "5: snare"), instrLabels);
		assertEquals("SEQ-Layer", SceneFixture.hudText(core, "_layerInfoLbl"));
		assertEquals("Off", SceneFixture.hudText(core, "_orbitOnOffLbl"));
		assertEquals("1", SceneFixture.hudText(core, "_levelLbl"));
		// the title, "Orbit" and "Level" hang under the view with the other labels
		assertTrue(core.getViewingPlatform().getViewPlatformTransform().numChildren() >= 7);
		scene.close();
	}
}
