/*
 * Replacement for JCollider (de.sciss.jcollider), which no package registry serves:
 * only the members that Synes calls, talking OSC to a real scsynth through NetUtil.
 */
package de.sciss.jcollider;

import de.sciss.net.OSCChannel;
import de.sciss.net.OSCClient;
import de.sciss.net.OSCListener;
import de.sciss.net.OSCMessage;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.TimeUnit;

/**
 * A scsynth server at a UDP address: starts the program, watches whether it answers
 * (/status) and sends it OSC messages.
 */
public class Server implements OSCListener {
	private static final int DEFAULT_GROUP_ID = 1;
	private static final long ALIVE_PERIOD_MS = 500;
	private static final int ALIVE_MISSES_TO_STOP = 4;
	private static final long QUIT_TIMEOUT_MS = 3000;

	private static String _program;

	private final String _name;
	private final InetSocketAddress _addr;
	private final OSCClient _client;
	private final CopyOnWriteArrayList<ServerListener> _listeners = new CopyOnWriteArrayList<ServerListener>();
	private final SynchronousQueue<String> _replies = new SynchronousQueue<String>();
	private final Group _defaultGroup;
	private int _nextNodeID;
	private Thread _aliveThread;
	private volatile boolean _running = false;

	/**
	 * @param clientID node ids are taken from clientID << 26 on, like scsynth's clients do, so they don't collide with sclang's
	 */
	public Server(String name, InetSocketAddress addr, ServerOptions options, int clientID) throws IOException {
		_name = name;
		_addr = addr;
		_nextNodeID = (clientID << 26) + 1000;
		_defaultGroup = new Group(this, DEFAULT_GROUP_ID);
		_client = OSCClient.newUsing(OSCChannel.UDP);
		_client.setTarget(addr);
		_client.addOSCListener(this);
		_client.start();
	}

	public static void setProgram(String program) {
		_program = program;
	}

	public void addListener(ServerListener listener) {
		_listeners.add(listener);
	}

	public void addOSCListener(OSCListener listener) {
		_client.addOSCListener(listener);
	}

	/**
	 * Launches the program given to setProgram() on the server's UDP port.
	 */
	public void start() throws IOException {
		// at most as many clients as sclang allows
		new ProcessBuilder(_program, "-u", String.valueOf(_addr.getPort()), "-l", "32").inheritIO().start();
	}

	/**
	 * Polls /status: tells the listeners RUNNING when the server answers, and STOPPED
	 * (ending the polling) when it stops answering.
	 */
	public synchronized void startAliveThread() throws IOException {
		if (_aliveThread != null && _aliveThread.isAlive()) {
			return;
		}
		_aliveThread = new Thread(new Runnable() {
			public void run() {
				int misses = 0;
				try {
					while (misses < ALIVE_MISSES_TO_STOP || !_running) {
						_client.send(new OSCMessage("/status"));
						if (_replies.poll(ALIVE_PERIOD_MS, TimeUnit.MILLISECONDS) != null) {
							misses = 0;
							if (!_running) {
								_running = true;
								fireServerEvent(ServerEvent.RUNNING);
							}
							Thread.sleep(ALIVE_PERIOD_MS);
						} else {
							misses++;
						}
					}
					_running = false;
					fireServerEvent(ServerEvent.STOPPED);
				} catch (InterruptedException e) {
					// stopped by quitAndWait()
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}, _name + " alive thread");
		_aliveThread.setDaemon(true);
		_aliveThread.start();
	}

	private void fireServerEvent(int id) {
		for (ServerListener listener : _listeners) {
			listener.serverAction(new ServerEvent(id));
		}
	}

	/**
	 * Creates the default group (node 1) at the head of the root node.
	 */
	public void initTree() throws IOException {
		sendMsg(new OSCMessage("/g_new", new Object[] { DEFAULT_GROUP_ID, 0, 0 }));
	}

	public Group getDefaultGroup() {
		return _defaultGroup;
	}

	public synchronized int nextNodeID() {
		return _nextNodeID++;
	}

	public void sendMsg(OSCMessage msg) throws IOException {
		_client.send(msg);
	}

	/**
	 * Sends /quit and waits for the server to confirm it.
	 */
	public void quitAndWait() throws IOException, InterruptedException {
		if (_aliveThread != null) {
			_aliveThread.interrupt();
		}
		_client.send(new OSCMessage("/quit"));
		long end = System.currentTimeMillis() + QUIT_TIMEOUT_MS;
		String reply;
		do {
			reply = _replies.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
		} while (reply != null && !reply.equals("/done"));
		_running = false;
		_client.dispose();
	}

	public void messageReceived(OSCMessage msg, SocketAddress sender, long time) {
		String name = msg.getName();
		if (name.equals("/status.reply") || (name.equals("/done") && msg.getArg(0).equals("/quit"))) {
			_replies.offer(name);
		}
	}
}
