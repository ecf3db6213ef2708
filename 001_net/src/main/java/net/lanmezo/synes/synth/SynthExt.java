package net.lanmezo.synes.synth;

import de.sciss.jcollider.Group;
import de.sciss.jcollider.Server;
import de.sciss.jcollider.Synth;

import java.io.IOException;

import javax.vecmath.Point3f;

import net.lanmezo.synes.data.Modulator;
import net.lanmezo.synes.data.SeqInstrument;
import net.lanmezo.synes.data.SynthInstrument;
import net.lanmezo.synes.data.SynthObj;

/**
 * A synth on the SC server tied to the SynthObj it sounds. Its SynthDef is named after the instrument.
 */
public class SynthExt extends Synth {
	private SynthObj _synthObj;
	private Group _group;

	private SynthExt(Server server, Group group, SynthObj synthObj) {
		super(synthObj.getInstrumentSymbol(), server);
		_group = group;
		_synthObj = synthObj;
	}

	/**
	 * Creates the synth without starting it on the server (see play()).
	 */
	public static SynthExt basicNew(Server server, Group group, SynthObj synthObj) {
		return new SynthExt(server, group, synthObj);
	}

	public SynthObj getSynthObj() {
		return _synthObj;
	}

	/**
	 * Starts the synth at the tail of its group.
	 */
	public void play(String[] args, float[] values) throws IOException {
		getServer().sendMsg(newMsg(_group, args, values));
	}

	/**
	 * Sends the synth instrument's modulation values for the given modulator.
	 */
	public void modSynthSynth(Modulator mod) throws IOException {
		SynthInstrument instr = (SynthInstrument) _synthObj.getInstrument();
		set(instr.getModArgs(), instr.getAllModValues(_synthObj, mod));
	}

	/**
	 * Sends the sequencer instrument's modulation values (pan, pitch) for the given position.
	 */
	public void modSeqSynth(Point3f pos) throws IOException {
		SeqInstrument instr = (SeqInstrument) _synthObj.getInstrument();
		set(instr.getModArgs(), instr.getAllModValues(pos));
	}

	/**
	 * Closes the SynthDef's gate: the synth fades out and frees itself.
	 */
	public void release() throws IOException {
		set("gate", 0);
	}

	/**
	 * Releases within the given time in ms (a gate below 0 is a release in -1 - gate seconds).
	 */
	public void releaseWithin(int ms) throws IOException {
		set("gate", -1f - ms / 1000f);
	}
}
