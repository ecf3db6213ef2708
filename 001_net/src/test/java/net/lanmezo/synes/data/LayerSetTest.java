/*
 * Builds two sequencer layers, each holding one graph of one kick beat, makes level 1 current and
 * toggles picking through LayerSet.setEnabled. Level -1 stands for the current layer, and each
 * call is expected to touch only the beat shapes and graph line of the one layer it names.
 */
package net.lanmezo.synes.data;

import static net.lanmezo.synes.data.GraphDataFixture.beat;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.media.j3d.Appearance;

import org.junit.jupiter.api.Test;

import net.lanmezo.synes.data.instruments.Kick;

public class LayerSetTest {

	@Test
	public void setEnabledActsOnTheGivenOrCurrentLayer() {
		LayerSet layers = new LayerSet();
		BeatGraph[] graphs = new BeatGraph[2];
		for (int i = 0; i < 2; i++) {
			Layer layer = new Layer(i, Layer.TYPE_SEQUENCER);
			graphs[i] = new BeatGraph();
			beat(graphs[i], new Kick(), 1, 0, 0);
			graphs[i].getGraphLine().setAppearance(new Appearance());
			layer.addGraph(graphs[i]);
			layers.addLayer(layer);
		}
		layers.setCurrLayerLevel(1);

		// Disabling level -1 reaches layer 1 only, and layer 0's beat stays pickable.
		layers.setEnabled(-1, false);
		assertFalse(graphs[1].getBeat(0).getInstrumentShape().getPrimitive().getPickable());
		assertFalse(graphs[1].getGraphLine().getPickable());
		assertTrue(graphs[0].getBeat(0).getInstrumentShape().getPrimitive().getPickable());

		layers.setEnabled(0, false);
		assertFalse(graphs[0].getGraphLine().getPickable());
		// Re-enabling the current layer leaves layer 0 as the call above set it, disabled.
		layers.setEnabled(-1, true);
		assertTrue(graphs[1].getBeat(0).getInstrumentShape().getPrimitive().getPickable());
		assertFalse(graphs[0].getBeat(0).getInstrumentShape().getPrimitive().getPickable());
	}
}
