/*
 * Draws a three-beat graph, drags it by one of its lines and checks that every beat moves by the
 * same offset. It then presses Delete during a drag and checks that the graph leaves the layer and
 * its branch leaves the scene.
 */
package net.lanmezo.synes.ctrl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;

import org.junit.jupiter.api.Test;

import net.lanmezo.synes.SceneFixture;
import net.lanmezo.synes.data.BeatGraph;

/**
 * Job 7: dragging a graph's line moves the whole graph; Delete while moving removes it.
 */
public class GraphMoveTest {

	@Test
	public void dragLineMovesGraphAndDeleteRemovesIt() throws Exception {
		SceneFixture scene = new SceneFixture(false);
		scene.click(-3, 0);
		scene.click(-1, 0);
		scene.doubleClick(1, 0);
		BeatGraph graph = (BeatGraph) scene.core.getCurrLayer().getGraphs().iterator().next();

		// the line between the first two beats
		scene.press(-2, 0, 0, 1);
		// A press on a line rather than on a beat takes the whole graph for moving.
		assertEquals(CentralPickingCtrl.STATE_GRAPH_MOVE, scene.core.getPickingCtrl().getState());
		scene.drag(-2, 0.5f, 0);
		scene.drag(-2, 1, 0);
		scene.release(-2, 1, 0);
		assertEquals(CentralPickingCtrl.STATE_READY, scene.core.getPickingCtrl().getState());
		// The two drags add up to an offset of (0, 1), so the first beat goes from (-3, 0) to (-3,
		// 1) and its x stays the same.
		assertEquals(-3, graph.getBeat(0).getAbsPos().x, 0.1);
		assertEquals(1, graph.getBeat(0).getAbsPos().y, 0.1);
		assertEquals(1, graph.getBeat(2).getAbsPos().y, 0.1);

		scene.press(-2, 1, 0, 1);
		scene.drag(-2, 1.2f, 0);
		scene.key(KeyEvent.VK_DELETE, 0);
		scene.release(-2, 1.2f, 0);
		assertTrue(scene.core.getCurrLayer().getGraphs().isEmpty());
		assertNull(graph.getGraphLine().getBG().getParent());
		scene.close();
	}
}
