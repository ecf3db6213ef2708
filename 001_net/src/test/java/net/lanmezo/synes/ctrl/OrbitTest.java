package net.lanmezo.synes.ctrl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;

import org.junit.jupiter.api.Test;

import net.lanmezo.synes.SceneFixture;
import net.lanmezo.synes.data.AbstractGraph;

/**
 * Job 10: O toggles the mouse orbit and shows all layers; clicking an object of another layer switches to it.
 */
public class OrbitTest {

	@Test
	public void orbitShowsAllLayersAndSwitchesOnClick() throws Exception {
		SceneFixture scene = new SceneFixture(false);
		// a graph on the first layer, through the ground's centre
		scene.click(-1, 0);
		scene.doubleClick(1, 0);
		AbstractGraph graph = scene.core.getCurrLayer().getGraphs().iterator().next();
		scene.key(KeyEvent.VK_PAGE_DOWN, 0);
		// Leaving a layer makes its lines unpickable. Orbit mode must make them pickable again.
		assertFalse(graph.getGraphLine().getPickable());

		scene.key(KeyEvent.VK_O, 0);
		assertTrue(scene.core.isOrbitMode());
		assertTrue(scene.core.getGuiCtrl().getOrbitControl().getEnable());
		assertEquals("On", SceneFixture.hudText(scene.core, "_orbitOnOffLbl"));
		assertTrue(graph.getGraphLine().getPickable());

		// the centre of the view shows the first layer's line below
		scene.click(0, 0);
		// Picking an object on another layer switches the current layer to it.
		assertEquals(0, scene.core.getLayerSet().getCurrLayerLevel());
		assertEquals("SEQ-Layer", SceneFixture.hudText(scene.core, "_layerInfoLbl"));

		scene.key(KeyEvent.VK_O, 0);
		assertFalse(scene.core.isOrbitMode());
		assertFalse(scene.core.getGuiCtrl().getOrbitControl().getEnable());
		assertEquals("Off", SceneFixture.hudText(scene.core, "_orbitOnOffLbl"));
		scene.close();
	}
}
