/*
 * Replacement for JCollider (de.sciss.jcollider), which no package registry serves:
 * only the members that Synes calls, talking OSC to a real scsynth through NetUtil.
 */
package de.sciss.jcollider;

/**
 * A node (group or synth) on the server.
 */
public abstract class Node {
	/** scsynth's add action: at the tail of the target group */
	protected static final int ADD_TO_TAIL = 1;

	private final Server _server;
	private final int _nodeID;

	protected Node(Server server, int nodeID) {
		_server = server;
		_nodeID = nodeID;
	}

	public Server getServer() {
		return _server;
	}

	public int getNodeID() {
		return _nodeID;
	}
}
