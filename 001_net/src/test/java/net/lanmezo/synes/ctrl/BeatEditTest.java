package net.lanmezo.synes.ctrl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import net.lanmezo.synes.SceneFixture;
import net.lanmezo.synes.data.Beat;
import net.lanmezo.synes.data.BeatGraph;

/**
 * Job 5: dragging a beat moves it; the wheel while dragging changes its amplitude (and shape size);
 * the release ends the edit wherever it happens.
 */
public class BeatEditTest {

	@Test
	public void dragAndWheelEditBeat() throws Exception {
		SceneFixture scene = new SceneFixture(false);
		// Three beats at (-3, 0), (-1, 1) and (1, -1); beat 1 is the one pressed below.
		scene.click(-3, 0);
		scene.click(-1, 1);
		scene.doubleClick(1, -1);
		BeatGraph graph = (BeatGraph) scene.core.getCurrLayer().getGraphs().iterator().next();
		Beat beat = graph.getBeat(1);
		float amp = beat.getAmp();

		scene.press(-1, 1, 0, 1);
		assertEquals(CentralPickingCtrl.STATE_GRAPH_EDIT, scene.core.getPickingCtrl().getState());
		scene.drag(-0.5f, 1.5f, 0);
		scene.drag(0, 2, 0);
		// Wheel up while dragging: two notches must raise the amplitude by 0.05 in all.
		scene.wheel(0, 2, -1);
		scene.wheel(0, 2, -1);
		scene.release(0, 2, 0);

		assertEquals(CentralPickingCtrl.STATE_READY, scene.core.getPickingCtrl().getState());
		assertEquals(0, beat.getAbsPos().x, 0.1);
		assertEquals(2, beat.getAbsPos().y, 0.1);
		assertEquals(amp + 0.05f, beat.getAmp(), 1e-6);
		// the neighbours stay
		assertEquals(-3, graph.getBeat(0).getAbsPos().x, 0.1);

		// released beyond the ground, where nothing is picked: the edit ends all the same
		scene.press(0, 2, 0, 1);
		scene.drag(0, 2.5f, 0);
		// y = 3.6 is past the ground's top edge at 3, so nothing is picked here. The beat must
		// keep its last dragged place, y = 2.5.
		scene.release(0, 3.6f, 0);
		assertEquals(CentralPickingCtrl.STATE_READY, scene.core.getPickingCtrl().getState());
		assertEquals(2.5f, beat.getAbsPos().y, 0.1);
		scene.close();
	}
}
