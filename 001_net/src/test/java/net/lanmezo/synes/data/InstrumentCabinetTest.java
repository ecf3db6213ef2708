/*
 * Checks the keys and names of both layer types' instrument lists, where keys count from 1 in name
 * order. The get that takes an index is zero-based, so index 2 of the sequencer list is the kick
 * with key 3, and index 1 of the synth list is the blip with key 2.
 */
package net.lanmezo.synes.data;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

public class InstrumentCabinetTest {

	@Test
	public void keysNumberTheInstrumentsOfEachLayerType() {
		InstrumentCabinet cabinet = new InstrumentCabinet();
		assertEquals(List.of("1 synes_bass", "2 synes_hihat", "3 synes_kick", "4 synes_piano", "5 synes_snare"),
				keysAndNames(cabinet.get(Layer.TYPE_SEQUENCER)));
		assertEquals(List.of("1 synes_apad", "2 synes_blip", "3 synes_fmsine", "4 synes_noise", "5 synes_scratch",
				"6 synes_stream"), keysAndNames(cabinet.get(Layer.TYPE_SYNTH)));
		assertEquals("synes_kick", cabinet.get(Layer.TYPE_SEQUENCER, 2).getName());
		assertEquals("synes_blip", cabinet.get(Layer.TYPE_SYNTH, 1).getName());
	}

	/**
	 * Joins each key and name as "key name", so that a whole list compares in one assertion.
	 */
	private List<String> keysAndNames(ArrayList<Instrument> instruments) {
		List<String> result = new ArrayList<String>();
		for (Instrument instr : instruments) {
			result.add(instr.getKey() + " " + instr.getName());
		}
		return result;
	}
}
