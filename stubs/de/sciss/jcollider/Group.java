/*
 * Replacement for JCollider (de.sciss.jcollider), which no package registry serves:
 * only the members that Synes calls, talking OSC to a real scsynth through NetUtil.
 */
package de.sciss.jcollider;

import de.sciss.net.OSCMessage;

import java.io.IOException;

public class Group extends Node {
	protected Group(Server server, int nodeID) {
		super(server, nodeID);
	}

	/**
	 * Creates a new group on the server, at the tail of the target group.
	 */
	public static Group tail(Group target) throws IOException {
		Server server = target.getServer();
		Group group = new Group(server, server.nextNodeID());
		server.sendMsg(new OSCMessage("/g_new", new Object[] { group.getNodeID(), ADD_TO_TAIL, target.getNodeID() }));
		return group;
	}
}
