package net.lanmezo.synes.osc;

import de.sciss.net.OSCListener;
import de.sciss.net.OSCMessage;

import java.net.SocketAddress;
import java.util.concurrent.CopyOnWriteArrayList;

import net.lanmezo.synes.gui.SceneCoreOSC;
import net.lanmezo.synes.util.DbgTools;

/**
 * Hands each received OSC message to every registered processor that can handle it.
 */
public class OSCMsgListener implements OSCListener {
	private CopyOnWriteArrayList<OSCMsgProcessor> _processors = new CopyOnWriteArrayList<OSCMsgProcessor>();
	private boolean _verbose;

	/**
	 * @param verbose print the messages that no processor handles
	 */
	public OSCMsgListener(SceneCoreOSC sceneCore, boolean verbose) {
		_verbose = verbose;
	}

	public void addProcessor(OSCMsgProcessor processor) {
		_processors.add(processor);
	}

	public void messageReceived(OSCMessage msg, SocketAddress sender, long time) {
		boolean handled = false;
		for (OSCMsgProcessor processor : _processors) {
			if (processor.canHandleOSCMsg(msg.getName())) {
				processor.processOSCMsg(msg);
				handled = true;
			}
		}
		if (!handled && _verbose) {
			DbgTools.print("Unhandled OSC message " + msg.getName() + " from " + sender);
		}
	}
}
