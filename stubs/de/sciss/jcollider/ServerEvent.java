/*
 * Replacement for JCollider (de.sciss.jcollider), which no package registry serves:
 * only the members that Synes calls, talking OSC to a real scsynth through NetUtil.
 */
package de.sciss.jcollider;

public class ServerEvent {
	/** the server answers */
	public static final int RUNNING = 0;
	/** the server stopped answering */
	public static final int STOPPED = 1;

	private final int _id;

	public ServerEvent(int id) {
		_id = id;
	}

	public int getID() {
		return _id;
	}
}
