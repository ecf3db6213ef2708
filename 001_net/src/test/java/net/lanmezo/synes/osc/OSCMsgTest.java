/*
 * Checks both directions of the OSC talk without sclang. OSCMsgListener is fed messages directly
 * and must pass each one to every processor whose canHandleOSCMsg accepts its name. OSCMsgSender
 * sends to an OSCInbox on a free local port, which must receive the messages in the order they
 * were sent.
 */
package net.lanmezo.synes.osc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import de.sciss.net.OSCMessage;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The talk with sclang: messages received go to the processors that handle them, messages sent arrive in order.
 */
public class OSCMsgTest {

	/**
	 * Accepts exactly one message name and records the names it is given.
	 */
	private static class Processor implements OSCMsgProcessor {
		private final String _handles;
		private final List<String> _got = new ArrayList<String>();

		Processor(String handles) {
			_handles = handles;
		}

		public boolean canHandleOSCMsg(String name) {
			return name.equals(_handles);
		}

		public void processOSCMsg(OSCMessage msg) {
			_got.add(msg.getName());
		}
	}

	@Test
	public void listenerHandsEachMessageToTheProcessorsThatHandleIt() {
		OSCMsgListener listener = new OSCMsgListener(null, false);
		Processor init = new Processor("/init");
		Processor start = new Processor("/startBeatGraph");
		Processor alsoStart = new Processor("/startBeatGraph");
		listener.addProcessor(init);
		listener.addProcessor(start);
		listener.addProcessor(alsoStart);

		// Two processors accept /startBeatGraph, and both must get it.
		listener.messageReceived(new OSCMessage("/startBeatGraph", new Object[] { 0.5f }), null, 0);
		// No processor accepts /unknown, so it reaches nobody.
		listener.messageReceived(new OSCMessage("/unknown"), null, 0);
		listener.messageReceived(new OSCMessage("/init", new Object[] { 57110, 57120 }), null, 0);

		assertEquals(List.of("/init"), init._got);
		assertEquals(List.of("/startBeatGraph"), start._got);
		assertEquals(List.of("/startBeatGraph"), alsoStart._got);
	}

	@Test
	public void senderSendsEachElementInOrder() throws Exception {
		OSCInbox sclang = new OSCInbox();
		// The sender is given the inbox's port as its destination.
		OSCMsgSender sender = new OSCMsgSender(sclang.getPort(), 0);

		// Each array element goes out as its own /change message, in array order.
		sender.sendOSCDataOneByOne("/change", new Object[] { "addBeat;1;1000;0;a", "addBeat;1;1000;1;b" });
		sender.sendOSCData("/change", "pause;1");
		// A message sent without data carries no arguments.
		sender.sendOSCData("/quit");

		assertEquals("/change [addBeat;1;1000;0;a]", sclang.next());
		assertEquals("/change [addBeat;1;1000;1;b]", sclang.next());
		assertEquals("/change [pause;1]", sclang.next());
		assertEquals("/quit []", sclang.next());
		// Nothing else arrives within 2 s.
		assertNull(sclang.next());
		sclang.close();
	}
}
