/*
 * Points a JCollider Server at an OSCInbox, so that the OSC messages SynthExt sends can be read
 * back as text. A blip synth object is started, modulated and released with a time, and an
 * improvised kick beat is moved to the pointer and released at once.
 */
package net.lanmezo.synes.synth;

import static net.lanmezo.synes.data.GraphDataFixture.beat;
import static net.lanmezo.synes.data.GraphDataFixture.modulator;
import static net.lanmezo.synes.data.GraphDataFixture.synth;
import static org.junit.jupiter.api.Assertions.assertEquals;

import de.sciss.jcollider.Server;
import de.sciss.jcollider.ServerOptions;

import javax.vecmath.Point3f;

import org.junit.jupiter.api.Test;

import net.lanmezo.synes.data.Beat;
import net.lanmezo.synes.data.BeatGraph;
import net.lanmezo.synes.data.Modulator;
import net.lanmezo.synes.data.SynthGraph;
import net.lanmezo.synes.data.SynthObj;
import net.lanmezo.synes.data.instruments.Blip;
import net.lanmezo.synes.data.instruments.Kick;
import net.lanmezo.synes.osc.OSCInbox;

/**
 * The messages a synth object's synth sends to scsynth.
 */
public class SynthExtTest {

	@Test
	public void synthObjectsSynthStartsModulatesAndReleases() throws Exception {
		OSCInbox scsynth = new OSCInbox();
		// Messages meant for scsynth land in the inbox.
		Server server = new Server("test", scsynth.getAddress(), new ServerOptions(), 2);
		SynthGraph graph = new SynthGraph();
		SynthObj synthObj = synth(graph, new Blip(), 2.5f, -2.95f);
		Modulator mod = modulator(graph, 0, 0);
		// The modDist of 2.0 in the expected n_set comes from this distance.
		synthObj.setDistance(2);

		SynthExt synth = SynthExt.basicNew(server, server.getDefaultGroup(), synthObj);
		int id = synth.getNodeID();
		// Only the low 16 bits of the node ID may vary, and the rest must equal 2 << 26.
		assertEquals(2 << 26, id & ~0xffff);
		synth.play(new String[] { "x", "amp" }, new float[] { 0.5f, 0.1f });
		assertEquals("/s_new [synes_blip, " + id + ", 1, 1, x, 0.5, amp, 0.1]", scsynth.next());
		synth.modSynthSynth(mod);
		// x 0.5 is the pan at x 2.5, y 36 is key 0 on the blip's keyboard, and amp 0.1 and modAmp
		// 0.3 come from the fixture.
		assertEquals("/n_set [" + id + ", x, 0.5, y, 36.0, amp, 0.1, modDist, 2.0, modAmp, 0.3]", scsynth.next());
		synth.releaseWithin(10);
		assertEquals("/n_set [" + id + ", gate, -1.01]", scsynth.next());

		Beat beat = beat(new BeatGraph(), new Kick(), 1, 0, 0);
		SynthExt improvised = SynthExt.basicNew(server, server.getDefaultGroup(), beat);
		improvised.modSeqSynth(new Point3f(-5, -2.95f, 0));
		// x -5 gives pan -1, and y -2.95, on key 0, gives the kick MIDI 12.
		assertEquals("/n_set [" + improvised.getNodeID() + ", pan, -1.0, pitch, 12.0]", scsynth.next());
		improvised.release();
		// release without a time sets gate to 0, instead of the negative value that releaseWithin
		// sent.
		assertEquals("/n_set [" + improvised.getNodeID() + ", gate, 0.0]", scsynth.next());
		scsynth.close();
	}
}
