/*
 * Walks the layer stack with PageDown and PageUp and toggles the layer type with L. After each key
 * it checks the layer count and level, the layer type, the HUD labels, the chosen instrument and
 * the camera height. The order of steps matters: the first PageDown creates the second layer,
 * later steps reuse and toggle that layer, and the graph drawn at the end fixes its type.
 */
package net.lanmezo.synes.ctrl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.media.j3d.Transform3D;
import javax.vecmath.Vector3f;

import org.junit.jupiter.api.Test;

import net.lanmezo.synes.SceneFixture;
import net.lanmezo.synes.data.Layer;
import net.lanmezo.synes.gui.SceneCoreOSC;

/**
 * Job 8: PageDown goes a layer up (a new SYNTH layer the first time), PageUp down, L toggles an empty
 * layer's type; the HUD and the camera follow.
 */
public class LayerChangeTest {

	@Test
	public void pageKeysAndLChangeLayers() throws Exception {
		SceneFixture scene = new SceneFixture(false);
		SceneCoreOSC core = scene.core;

		scene.key(KeyEvent.VK_PAGE_DOWN, 0);
		assertEquals(2, core.getLayerSet().getLayerNum());
		assertEquals(1, core.getLayerSet().getCurrLayerLevel());
		assertEquals(Layer.TYPE_SYNTH, core.getCurrLayer().getType());
		assertEquals("SYNTH-Layer", SceneFixture.hudText(core, "_layerInfoLbl"));
		// The HUD counts levels from 1, so level 1 reads "2".
		assertEquals("2", SceneFixture.hudText(core, "_levelLbl"));
		assertEquals(6, SceneFixture.<ArrayList<?>> field(core.getHUD(), "_instrLbls").size());
		assertEquals("synes_apad", core.getPickingCtrl().getCurrInstrument().getName());
		// The camera sits at z 12.5 above level 0 and one LAYER_HEIGHT higher for each level up.
		assertEquals(12.5f + SceneCoreOSC.LAYER_HEIGHT, cameraZ(core), 1e-4);

		scene.key(KeyEvent.VK_PAGE_UP, 0);
		assertEquals(0, core.getLayerSet().getCurrLayerLevel());
		assertEquals("SEQ-Layer", SceneFixture.hudText(core, "_layerInfoLbl"));
		assertEquals("1", SceneFixture.hudText(core, "_levelLbl"));
		assertEquals(12.5f, cameraZ(core), 1e-4);
		// no layer below the first
		scene.key(KeyEvent.VK_PAGE_UP, 0);
		assertEquals(0, core.getLayerSet().getCurrLayerLevel());

		// the layer above exists now
		scene.key(KeyEvent.VK_PAGE_DOWN, 0);
		assertEquals(2, core.getLayerSet().getLayerNum());

		scene.key(KeyEvent.VK_L, 0);
		assertEquals(Layer.TYPE_SEQUENCER, core.getCurrLayer().getType());
		assertEquals("SEQ-Layer", SceneFixture.hudText(core, "_layerInfoLbl"));
		// Switching the layer to SEQ also swaps the instrument set, here to the bass.
		assertEquals("synes_bass", core.getPickingCtrl().getCurrInstrument().getName());
		scene.key(KeyEvent.VK_L, 0);
		assertEquals(Layer.TYPE_SYNTH, core.getCurrLayer().getType());

		// a layer with a graph keeps its type
		scene.click(-2, 0);
		scene.click(0, 1);
		scene.doubleClick(2, 0);
		scene.key(KeyEvent.VK_L, 0);
		assertEquals(Layer.TYPE_SYNTH, core.getCurrLayer().getType());
		scene.close();
	}

	/**
	 * Reads the translation part of the view platform's transform; its z is the camera height that
	 * the test checks.
	 */
	private float cameraZ(SceneCoreOSC core) {
		Transform3D t3d = new Transform3D();
		core.getViewingPlatform().getViewPlatformTransform().getTransform(t3d);
		Vector3f pos = new Vector3f();
		t3d.get(pos);
		return pos.z;
	}
}
