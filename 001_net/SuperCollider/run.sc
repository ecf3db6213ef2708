// Synes' SuperCollider side. The Java program starts it with sclang -D run.sc after booting
// scsynth itself (port 57110), and listens on osc_listening_port (config/config.defaults).
var server = Server.default, java = NetAddr("127.0.0.1", 57140), graphs = Dictionary.new;
var clock = TempoClock.default;

clock.tempo = 60 / 60; // SceneCore.DEFAULT_BPM

// "/change" "cmd;graphId;..." from the beat graphs of the Java side
OSCdef(\synesChange, { |msg|
	var parts = msg[1].asString.split($;), id = parts[1].asInteger, graph = graphs[id];
	switch(parts[0].asSymbol,
		\addBeat, {
			if (graph.isNil) {
				graph = SynesBeatGraph(Group.basicNew(server, parts[2].asInteger));
				graphs[id] = graph;
				java.sendMsg("/startBeatGraph", graph.play(clock));
			};
			graph.put(parts[3].asInteger, parts[4]);
		},
		\updateBeat, { graph !? { graph.put(parts[3].asInteger, parts[4]) } },
		\pause, { graph !? { graph.stop } },
		\resume, { graph !? { java.sendMsg("/resumeBeatGraph", id, graph.play(clock)) } },
		\removeGraph, { graphs.removeAt(id) !? { graph.stop } }
	);
}, "/change");

OSCdef(\synesQuit, { 0.exit }, "/quit");

// wait for the Java side's scsynth; boot none
server.startAliveThread;
server.doWhenBooted({
	fork {
		java.sendMsg("/init", server.addr.port, NetAddr.langPort);
		SynesSynthDefs.add;
		server.sync;
		java.sendMsg("/initComplete");
		"Synes: SuperCollider side ready".postln;
	}
}, inf);
