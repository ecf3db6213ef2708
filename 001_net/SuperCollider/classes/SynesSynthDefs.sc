// The SynthDefs of Synes' instruments, named as Instrument.getName() says.
SynesSynthDefs {

	// a beat's envelope: it sounds until the gate closes (the beat graph player closes it after
	// the beat's sustain, an improvised beat's release() when the mouse is let go)
	*seqEnv { |amp, gate|
		^EnvGen.kr(Env.asr(0.005, 1, 0.1), gate, doneAction: 2) * amp
	}

	// a drum's decay, within the beat's sustain
	*decay { |sustain, max|
		^EnvGen.kr(Env.perc(0.005, sustain.min(max)))
	}

	// a synth object's envelope: it sounds until release() closes the gate
	*synthEnv { |amp, gate|
		^EnvGen.kr(Env.asr(0.1, 1, 0.5), gate, doneAction: 2) * amp
	}

	// the modulator: the further away, the slower; modAmp is its depth
	*mod { |modDist, modAmp|
		^SinOsc.kr(2 / (modDist + 0.2)) * modAmp
	}

	*add {
		// sequencer instruments: pitch is a MIDI note (melody) or -1..1 (rhythm), pan -1..1
		SynthDef(\synes_bass, { |amp = 0.1, sustain = 1, pitch = 36, pan = 0, gate = 1|
			var sig = RLPF.ar(Saw.ar(pitch.midicps), pitch.midicps * 4, 0.3);
			Out.ar(0, Pan2.ar(sig * this.seqEnv(amp, gate), pan));
		}).add;
		SynthDef(\synes_kick, { |amp = 0.1, sustain = 1, pitch = 24, pan = 0, gate = 1|
			var sig = SinOsc.ar(pitch.midicps * XLine.kr(4, 1, 0.05));
			Out.ar(0, Pan2.ar(sig * this.seqEnv(amp * 2, gate) * this.decay(sustain, 0.4), pan));
		}).add;
		SynthDef(\synes_piano, { |amp = 0.1, sustain = 1, pitch = 60, pan = 0, gate = 1|
			var sig = SinOsc.ar(pitch.midicps * [1, 2, 3], 0, [1, 0.4, 0.2]).sum;
			Out.ar(0, Pan2.ar(sig * this.seqEnv(amp, gate), pan));
		}).add;
		SynthDef(\synes_hihat, { |amp = 0.1, sustain = 1, pitch = 0, pan = 0, gate = 1|
			var sig = HPF.ar(WhiteNoise.ar, pitch.linexp(-1, 1, 4000, 12000));
			Out.ar(0, Pan2.ar(sig * this.seqEnv(amp, gate) * this.decay(sustain, 0.1), pan));
		}).add;
		SynthDef(\synes_snare, { |amp = 0.1, sustain = 1, pitch = 0, pan = 0, gate = 1|
			var sig = BPF.ar(WhiteNoise.ar, pitch.linexp(-1, 1, 800, 3000), 0.5) + SinOsc.ar(180, 0, 0.3);
			Out.ar(0, Pan2.ar(sig * this.seqEnv(amp * 2, gate) * this.decay(sustain, 0.25), pan));
		}).add;

		// synth instruments: x is the pan, y a MIDI note (Noise, Scratch: -1..1)
		SynthDef(\synes_apad, { |x = 0, y = 60, amp = 0.1, modDist = 0, modAmp = 0, gate = 1|
			var freq = y.midicps * (1 + (this.mod(modDist, modAmp) * 0.02));
			var sig = RLPF.ar(Saw.ar(freq * [1, 1.005]).sum, freq * 3, 0.5);
			Out.ar(0, Pan2.ar(sig * this.synthEnv(amp, gate), x));
		}).add;
		SynthDef(\synes_blip, { |x = 0, y = 60, amp = 0.1, modDist = 0, modAmp = 0, gate = 1|
			var sig = Blip.ar(y.midicps, 3 + (this.mod(modDist, modAmp) * 10).abs);
			Out.ar(0, Pan2.ar(sig * this.synthEnv(amp, gate), x));
		}).add;
		SynthDef(\synes_fmsine, { |x = 0, y = 60, amp = 0.1, modDist = 0, modAmp = 0, gate = 1|
			var sig = PMOsc.ar(y.midicps, y.midicps * 2, this.mod(modDist, modAmp) * 3);
			Out.ar(0, Pan2.ar(sig * this.synthEnv(amp, gate), x));
		}).add;
		SynthDef(\synes_stream, { |x = 0, y = 60, amp = 0.1, modDist = 0, modAmp = 0, gate = 1|
			var sig = Resonz.ar(PinkNoise.ar(4), y.midicps * (1 + (this.mod(modDist, modAmp) * 0.1)), 0.05);
			Out.ar(0, Pan2.ar(sig * this.synthEnv(amp, gate), x));
		}).add;
		SynthDef(\synes_noise, { |x = 0, y = 0, amp = 0.1, modDist = 0, modAmp = 0, gate = 1|
			var sig = BPF.ar(WhiteNoise.ar, y.linexp(-1, 1, 200, 8000) * (1 + (this.mod(modDist, modAmp) * 0.5)), 0.3);
			Out.ar(0, Pan2.ar(sig * this.synthEnv(amp, gate), x));
		}).add;
		// Scratch: the modulator's place (modX, modY 0..1) sets the scratching's speed and depth
		SynthDef(\synes_scratch, { |x = 0, y = 0, amp = 0.1, modX = 0.5, modY = 0.5, modAmp = 0, gate = 1|
			var rate = LFTri.kr(modX.linexp(0, 1, 0.5, 12)) * modY * modAmp;
			var sig = BPF.ar(Saw.ar(y.linexp(-1, 1, 60, 600) * (1 + rate)), 1200, 0.7);
			Out.ar(0, Pan2.ar(sig * this.synthEnv(amp, gate), x));
		}).add;
	}
}
