package net.lanmezo.synes.osc;

import de.sciss.net.OSCMessage;
import de.sciss.net.OSCReceiver;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.DatagramChannel;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Receives OSC messages on a free UDP port of this machine, as sclang or scsynth would.
 */
public class OSCInbox {
	private final LinkedBlockingQueue<OSCMessage> _messages = new LinkedBlockingQueue<OSCMessage>();
	private final DatagramChannel _channel;
	private final OSCReceiver _receiver;

	public OSCInbox() throws IOException {
		_channel = DatagramChannel.open();
		// Port 0 lets the system pick a free port; getPort() reads which one was chosen.
		_channel.socket().bind(new InetSocketAddress("127.0.0.1", 0));
		_receiver = OSCReceiver.newUsing(_channel);
		// The receiver's thread fills the queue; next() takes from it.
		_receiver.addOSCListener((msg, sender, time) -> _messages.add(msg));
		_receiver.startListening();
	}

	public int getPort() {
		return _channel.socket().getLocalPort();
	}

	public InetSocketAddress getAddress() {
		return new InetSocketAddress("127.0.0.1", getPort());
	}

	/** the next message as its name followed by its arguments, or null after 2 s */
	public String next() throws InterruptedException {
		OSCMessage msg = _messages.poll(2, TimeUnit.SECONDS);
		if (msg == null) {
			return null;
		}
		Object[] args = new Object[msg.getArgCount()];
		for (int i = 0; i < args.length; i++) {
			args[i] = msg.getArg(i);
		}
		// For example "/change [pause;1]".
		return msg.getName() + " " + Arrays.toString(args);
	}

	public void close() throws IOException {
		_receiver.dispose();
	}
}
