/*
 * Holds the state of one placed sound object: its instrument, amplitude, distance, owning graph,
 * synth handle and on-screen shape. The constructor sets only the instrument and amplitude. The
 * shape, graph and synth stay null and the distance stays zero until their setters run. Position
 * queries go through the shape, so setInstrumentShape must be called before getPos or getAbsPos.
 */
package net.lanmezo.synes.data;

import javax.vecmath.Vector3f;

import net.lanmezo.synes.gui.elements.instruments.InstrumentShape;
import net.lanmezo.synes.synth.SynthExt;

public class SynthObj {

	protected int _id;
	protected AbstractGraph _graph;
	protected Instrument _instrument;
	protected InstrumentShape _instrumentShape;
	protected float _amp;
	protected float _distance;
	protected SynthExt _synth;

	public SynthObj(Instrument instrument, float amp) {
		// Pre-increments the shared static counter, so each new object takes the next id and the
		// counter keeps the last id handed out.
		_id = ++IdCounter.BEAT_IDS;
		_instrument = instrument;
		_amp = amp;
	}

	public int getId() {
		return _id;
	}

	public Vector3f getPos() {
		// Delegates to the shape, so this throws NullPointerException while no shape has been set.
		return _instrumentShape.getPos();
	}
	
	public Vector3f getAbsPos() {
		return _instrumentShape.getAbsPos();
	}

	/**
	 * @return the synth
	 */
	public SynthExt getSynth() {
		return _synth;
	}

	/**
	 * @param synth
	 *            the synth to set
	 */
	public void setSynth(SynthExt synth) {
		_synth = synth;
	}

	public String getInstrumentSymbol() {
		// The symbol is the instrument's name, for example synes_piano for a Piano.
		return _instrument.getName();
	}

	/**
	 * @return the instrument
	 */
	public Instrument getInstrument() {
		return _instrument;
	}

	/**
	 * @param instrument
	 *            the instrument to set
	 */
	public void setInstrument(Instrument instrument) {
		_instrument = instrument;
	}

	public float getAmp() {
		return _amp;
	}

	public void setAmp(float amp) {
		_amp = amp;
	}

	public void setDistance(float distance) {
		_distance = distance;
	}

	public float getDistance() {
		return _distance;
	}

	public InstrumentShape getInstrumentShape() {
		return _instrumentShape;
	}

	public void setInstrumentShape(InstrumentShape instrumentShape) {
		_instrumentShape = instrumentShape;
	}

	public AbstractGraph getGraph() {
		return _graph;
	}

	public void setGraph(AbstractGraph graph) {
		_graph = graph;
	}
}
