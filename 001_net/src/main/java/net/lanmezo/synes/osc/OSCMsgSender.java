package net.lanmezo.synes.osc;

import de.sciss.net.OSCMessage;
import de.sciss.net.OSCTransmitter;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.DatagramChannel;

import net.lanmezo.synes.util.ErrTools;

/**
 * Sends OSC messages to the SuperCollider language (sclang) on this machine.
 */
public class OSCMsgSender {
	private OSCTransmitter _transmitter;
	private InetSocketAddress _target;

	/**
	 * @param targetPort port sclang listens on
	 * @param localPort port to send from
	 */
	public OSCMsgSender(int targetPort, int localPort) throws IOException {
		// The socket is bound to the loopback address, so messages never leave this machine. A
		// local port that is already taken makes the constructor throw IOException.
		DatagramChannel channel = DatagramChannel.open();
		channel.socket().bind(new InetSocketAddress("127.0.0.1", localPort));
		_transmitter = OSCTransmitter.newUsing(channel);
		_target = new InetSocketAddress("127.0.0.1", targetPort);
	}

	public void sendOSCData(String cmd) {
		send(new OSCMessage(cmd));
	}

	public void sendOSCData(String cmd, Object arg) {
		send(new OSCMessage(cmd, new Object[] { arg }));
	}

	/**
	 * Sends one message per element, in order.
	 */
	public void sendOSCDataOneByOne(String cmd, Object[] data) {
		// Each element goes as its own message with one argument. An empty array sends nothing.
		for (Object arg : data) {
			sendOSCData(cmd, arg);
		}
	}

	/**
	 * A failed send is printed and dropped; the caller never sees it, and later messages are still
	 * sent.
	 */
	private void send(OSCMessage msg) {
		try {
			_transmitter.send(msg, _target);
		} catch (IOException e) {
			ErrTools.print(e);
		}
	}
}
