/*
 * Replacement for JCollider (de.sciss.jcollider), which no package registry serves:
 * only the members that Synes calls, talking OSC to a real scsynth through NetUtil.
 */
package de.sciss.jcollider;

import de.sciss.net.OSCMessage;

import java.io.IOException;

public class Synth extends Node {
	private final String _defName;

	/**
	 * A synth of the named SynthDef with a new node id; newMsg() creates it on the server.
	 */
	public Synth(String defName, Server server) {
		super(server, server.nextNodeID());
		_defName = defName;
	}

	public String getDefName() {
		return _defName;
	}

	/**
	 * @return the /s_new message that starts this synth at the tail of the target group with these controls
	 */
	public OSCMessage newMsg(Group target, String[] argNames, float[] argValues) {
		Object[] args = new Object[4 + 2 * argNames.length];
		args[0] = _defName;
		args[1] = getNodeID();
		args[2] = ADD_TO_TAIL;
		args[3] = target.getNodeID();
		for (int i = 0; i < argNames.length; i++) {
			args[4 + 2 * i] = argNames[i];
			args[5 + 2 * i] = argValues[i];
		}
		return new OSCMessage("/s_new", args);
	}

	public void set(String argName, float value) throws IOException {
		set(new String[] { argName }, new float[] { value });
	}

	/**
	 * Sets controls of the running synth (/n_set).
	 */
	public void set(String[] argNames, float[] values) throws IOException {
		Object[] args = new Object[1 + 2 * argNames.length];
		args[0] = getNodeID();
		for (int i = 0; i < argNames.length; i++) {
			args[1 + 2 * i] = argNames[i];
			args[2 + 2 * i] = values[i];
		}
		getServer().sendMsg(new OSCMessage("/n_set", args));
	}
}
