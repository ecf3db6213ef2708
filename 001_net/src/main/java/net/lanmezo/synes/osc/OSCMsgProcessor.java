package net.lanmezo.synes.osc;

import de.sciss.net.OSCMessage;

/**
 * A part of the program that handles OSC messages from SuperCollider.
 * Registered with OSCMsgListener.addProcessor().
 */
public interface OSCMsgProcessor {

	/**
	 * @param name OSC address of the message, e.g. "/init"
	 */
	public boolean canHandleOSCMsg(String name);

	public void processOSCMsg(OSCMessage msg);
}
