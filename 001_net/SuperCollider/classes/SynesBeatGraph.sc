// A beat graph of the Java side, played in a loop in its layer's group.
// A beat is "dur,instrument,amp,sustain,pitch,pan".
SynesBeatGraph {
	var group, beats, index = 0, routine;

	*new { |group|
		^super.newCopyArgs(group, [])
	}

	put { |i, beat|
		var v = beat.split($,);
		beats = beats.extend(max(beats.size, i + 1));
		beats[i] = (dur: v[0].asFloat, instrument: v[1].asSymbol,
			sustain: v[3].asFloat, args: [\amp, v[2].asFloat, \sustain, v[3].asFloat, \pitch, v[4].asFloat, \pan, v[5].asFloat]);
	}

	// starts (or resumes) at the next whole beat of the clock and answers the beats until then
	play { |clock|
		var wait = clock.timeToNextBeat(1);
		this.stop;
		routine = Routine {
			loop {
				var beat = beats.wrapAt(index);
				index = index + 1;
				if (beat.notNil) {
					this.playBeat(beat, clock);
					beat[\dur].wait;
				} { 0.1.wait };
			}
		};
		clock.sched(wait, routine);
		^wait
	}

	playBeat { |beat, clock|
		var synth = Synth.tail(group, beat[\instrument], beat[\args]);
		clock.sched(beat[\sustain], { synth.release; nil });
	}

	stop {
		routine !? { routine.stop };
	}
}
