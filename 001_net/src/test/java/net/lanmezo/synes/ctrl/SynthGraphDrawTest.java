package net.lanmezo.synes.ctrl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.event.KeyEvent;

import org.junit.jupiter.api.Test;

import net.lanmezo.synes.SceneFixture;
import net.lanmezo.synes.data.SynthGraph;

/**
 * Job 9: on a SYNTH layer a click places a synth object with the modulator in hand, the next click the
 * modulator, further clicks synth objects wired to it; a double-click finishes. The distances to the
 * modulator follow it when it is dragged.
 */
public class SynthGraphDrawTest {

	@Test
	public void drawsSynthGraphAroundModulator() throws Exception {
		SceneFixture scene = new SceneFixture(false);
		// L turns the still empty first layer into a SYNTH layer.
		scene.key(KeyEvent.VK_L, 0);
		// Synth object (-2, 0), modulator (0, 0), synth objects (2, 0) and (0, -2): each lies 2
		// from the modulator.
		scene.click(-2, 0);
		scene.click(0, 0);
		scene.click(2, 0);
		scene.doubleClick(0, -2);

		SynthGraph graph = (SynthGraph) scene.core.getCurrLayer().getGraphs().iterator().next();
		assertNotNull(graph.getModulator());
		assertSame(graph.getModulator(), graph.getSynthObj(1));
		assertEquals(4, graph.size());
		assertEquals(2, graph.getSynthObj(0).getDistance(), 0.1);
		assertEquals(2, graph.getSynthObj(2).getDistance(), 0.1);
		assertEquals(2, graph.getSynthObj(3).getDistance(), 0.1);
		assertEquals(CentralPickingCtrl.STATE_READY, scene.core.getPickingCtrl().getState());

		// drag the modulator up (pressed beside the lines that meet at its centre)
		scene.press(0.07f, 0.07f, 0, 1);
		assertEquals(CentralPickingCtrl.STATE_GRAPH_EDIT, scene.core.getPickingCtrl().getState());
		scene.drag(0, 0.5f, 0);
		scene.drag(0, 1, 0);
		scene.release(0, 1, 0);
		assertEquals(1, graph.getModulator().getAbsPos().y, 0.1);
		// With the modulator at (0, 1): to (-2, 0) the distance is sqrt(4 + 1), about 2.24; to (0,
		// -2) it is 3.
		assertEquals(Math.sqrt(5), graph.getSynthObj(0).getDistance(), 0.1);
		assertEquals(3, graph.getSynthObj(3).getDistance(), 0.1);
		scene.close();
	}
}
