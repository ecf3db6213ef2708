/*
 * Replacement for JCollider (de.sciss.jcollider), which no package registry serves:
 * only the members that Synes calls, talking OSC to a real scsynth through NetUtil.
 */
package de.sciss.jcollider;

import de.sciss.net.OSCListener;
import de.sciss.net.OSCMessage;

import java.io.IOException;
import java.net.SocketAddress;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps track of registered nodes: the server notifies when one ends (/n_end).
 */
public class NodeWatcher implements OSCListener {
	private final Set<Integer> _nodeIDs = ConcurrentHashMap.newKeySet();

	public static NodeWatcher newFrom(Server server) throws IOException {
		NodeWatcher watcher = new NodeWatcher();
		server.addOSCListener(watcher);
		server.sendMsg(new OSCMessage("/notify", new Object[] { 1 }));
		return watcher;
	}

	public void register(Node node) {
		_nodeIDs.add(node.getNodeID());
	}

	public void messageReceived(OSCMessage msg, SocketAddress sender, long time) {
		if (msg.getName().equals("/n_end")) {
			_nodeIDs.remove(((Number) msg.getArg(0)).intValue());
		}
	}
}
