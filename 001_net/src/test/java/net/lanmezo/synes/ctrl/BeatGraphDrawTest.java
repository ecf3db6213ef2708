package net.lanmezo.synes.ctrl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Enumeration;

import javax.media.j3d.Behavior;
import javax.media.j3d.WakeupOnElapsedTime;

import org.junit.jupiter.api.Test;

import net.lanmezo.synes.SceneFixture;
import net.lanmezo.synes.data.BeatGraph;
import net.lanmezo.synes.gui.SceneCore;
import net.lanmezo.synes.gui.elements.BeatGraphLine;
import net.lanmezo.synes.util.Common3DTools;

/**
 * Job 4: clicks on a SEQ layer draw a beat graph; the wheel sets the pending beat's duration;
 * a click on the first beat closes the loop, and the finished graph pulses, also after a stall.
 */
public class BeatGraphDrawTest {

	@Test
	public void drawsClosedBeatGraphThatPulses() throws Exception {
		SceneFixture scene = new SceneFixture(false);
		scene.click(-3, 0);
		scene.move(-1, 1.5f);
		// One wheel notch before the second click. The assertions below expect 1.0625 for both of
		// the first two beats.
		scene.wheel(-1, 1.5f, -1);
		scene.click(-1, 1.5f);
		scene.click(1, -1);
		// Moves the pointer near the first beat before the closing click.
		scene.move(-2.5f, 0);
		scene.click(-3, 0);

		assertEquals(1, scene.core.getCurrLayer().getGraphs().size());
		BeatGraph graph = (BeatGraph) scene.core.getCurrLayer().getGraphs().iterator().next();
		assertEquals(3, graph.size());
		assertEquals(BeatGraph.STATE_CLOSED, graph.getState());
		assertEquals(1.0625f, graph.getBeat(0).getDur(), 1e-6);
		assertEquals(1.0625f, graph.getBeat(1).getDur(), 1e-6);
		assertEquals(-1, graph.getBeat(1).getAbsPos().x, 0.1);
		assertEquals(1.5f, graph.getBeat(1).getAbsPos().y, 0.1);
		// creation has ended
		assertEquals(CentralPickingCtrl.STATE_READY, scene.core.getPickingCtrl().getState());
		assertNull(scene.core.getPickingCtrl().getCurrGraphLine());

		BeatGraphLine line = (BeatGraphLine) graph.getGraphLine();
		assertNotNull(line.getBeatTiming());
		int beatIndex = SceneFixture.field(line, "_currBeatIndex");
		// Within 1.6 s the pulse must have moved to another beat.
		Thread.sleep(1600);
		assertNotEquals(beatIndex, (int) SceneFixture.field(line, "_currBeatIndex"));

		// a stall of Java3D's behaviours for over two beats: the pulse goes on after it
		Behavior stall = new Behavior() {
			public void initialize() {
				wakeupOn(new WakeupOnElapsedTime(1));
			}

			public void processStimulus(Enumeration criteria) {
				try {
					Thread.sleep(3500);
				} catch (InterruptedException e) {
				}
			}
		};
		// Without scheduling bounds Java3D never schedules a behaviour, and there would be no
		// stall.
		stall.setSchedulingBounds(SceneCore.getSceneBounds());
		// A live group takes only BranchGroup children, so the behaviour is wrapped in one.
		line.getBG().addChild(Common3DTools.wrapInBG(stall));
		// 4000 ms covers the 3500 ms stall. The index is sampled only after the stall is over.
		Thread.sleep(4000);
		beatIndex = SceneFixture.field(line, "_currBeatIndex");
		Thread.sleep(1500);
		assertNotEquals(beatIndex, (int) SceneFixture.field(line, "_currBeatIndex"));
		scene.close();
	}
}
