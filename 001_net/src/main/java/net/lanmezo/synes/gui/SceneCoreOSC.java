/*
 * Starts and wires up SuperCollider for the scene. In OSC mode the constructor reads ports and the
 * program directory from the config. On non-Windows systems it copies the SC class files into the
 * user's extension directory and launches sclang with run.sc, then boots scsynth through JCollider
 * and opens a UDP OSC receiver. Startup finishes as a two-message handshake: /init supplies the
 * ports for the outgoing sender, and /initComplete builds the server tree, gives the current layer
 * its own group and reveals the scene. Server events keep the node tree and alive thread going,
 * and shutdown stops both programs in order.
 */
package net.lanmezo.synes.gui;

import de.sciss.jcollider.Group;
import de.sciss.jcollider.JCollider;
import de.sciss.jcollider.NodeWatcher;
import de.sciss.jcollider.Server;
import de.sciss.jcollider.ServerEvent;
import de.sciss.jcollider.ServerListener;
import de.sciss.jcollider.ServerOptions;
import de.sciss.jcollider.UGenInfo;
import de.sciss.net.OSCMessage;
import de.sciss.net.OSCReceiver;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.channels.DatagramChannel;

import javax.swing.JFrame;
import javax.swing.Timer;

import net.lanmezo.synes.data.Config;
import net.lanmezo.synes.osc.OSCMsgListener;
import net.lanmezo.synes.osc.OSCMsgProcessor;
import net.lanmezo.synes.osc.OSCMsgSender;
import net.lanmezo.synes.util.DbgTools;
import net.lanmezo.synes.util.ErrTools;
import net.lanmezo.synes.util.FileTools;

public class SceneCoreOSC extends SceneCore
							implements OSCMsgProcessor, ServerListener 
{	
	private OSCReceiver _oscRecv;
	private OSCMsgListener _oscMsgListener;
	/**
	 * Created only when /init arrives, so it stays null until then; getSCLang callers and shutdown
	 * must allow for that.
	 */
	private OSCMsgSender _oscLangTransmitter;
	
	private Server _scServer;
	private NodeWatcher _scNodeWatcher;
	private Group _scStdGrp;
	
	/**
	 * Set only when sclang is launched, which happens only on non-Windows systems.
	 */
	private Thread _scOutputDisplayThread;
	private Process _scLangProcess;
	
	/**
	 * All four ports start from the config; the lang and server ports are overwritten by the
	 * arguments of /init.
	 */
	private int _oscLangPort;
	private int _oscServerPort;
	private int _oscSendingPort;
	private int _oscListeningPort;
	
	private String _scProgramDir;
	
	/**
	 * Set once /initComplete has been handled; from then on processOSCMsg ignores every message,
	 * so the handshake takes effect only once.
	 */
	private boolean _initCompleted = false;
	/**
	 * Makes initServer idempotent, because both the RUNNING server event and /initComplete call it
	 * and either may come first.
	 */
	private boolean _serverInitialized = false;
	
		
	public SceneCoreOSC(JFrame parentWindow, Config conf, boolean oscModeOn) {
		super(parentWindow, conf);
		
		OSC_MODE = oscModeOn;
		initContents();
		
		if (!OSC_MODE) {
			DbgTools.print("Started in NO-SC mode");
		} else {
		_oscServerPort = Integer.parseInt(conf.getCfgValue("osc_server_port"));
		_oscLangPort = Integer.parseInt(conf.getCfgValue("osc_lang_port"));
		_oscSendingPort = Integer.parseInt(conf.getCfgValue("osc_sending_port"));
		_oscListeningPort = Integer.parseInt(conf.getCfgValue("osc_listening_port"));
		_scProgramDir = conf.getCfgValue("sc_program_dir");
		
		// On Windows neither the class copy nor the sclang launch happens; only scsynth is
		// started.
		if (!JCollider.isWindows) {
			copySCClasses();
			startSCScript(findSCProg("sclang"));
		}
			startSCServer(findSCProg("scsynth"));
			
			// Must run before registerOSCMsgProcessors, which adds processors to the listener
			// created in initOSCReceiver.
			initOSCReceiver();
			registerOSCMsgProcessors();
			
			DbgTools.print("Started in OSC-mode");
		}
	}
	
	
	private void copySCClasses() {
		
		String homeDir = System.getProperty("user.home");
		String extDir;
		
		if (JCollider.isMacOS) {
			extDir = homeDir + "/Library/Application Support/SuperCollider/Extensions";
		}
		else {
			extDir = homeDir + "/.local/share/SuperCollider/Extensions";
		}
		
		File extDirObj = new File(extDir);
		
		// A failed mkdirs is only reported, and the copy below is still attempted.
		if (!extDirObj.exists()) {
			if (!extDirObj.mkdirs())
				ErrTools.print("Could not create SC extension directory: " + extDir);
			else 
				DbgTools.print("Created SC extensions dir: " + extDir);
		}
		
		Runtime rtime = Runtime.getRuntime();
		String wd = System.getProperty("user.dir");
		String[] cmd = new String[4];
		
		cmd[0] = "cp";
		cmd[1] = "-r";
		cmd[2] = wd + "/SuperCollider/classes";
		cmd[3] = extDir;
		
		try {
			// waitFor blocks until cp exits, so the classes are in place before the constructor
			// launches sclang; any exception is only printed.
			rtime.exec(cmd).waitFor();
		} catch(Exception e) {
			ErrTools.print(e);
		}
	}
	
	
	private String findSCProg(String prog) 
	{
		String fs = File.separator;
		
		// Candidates are tried in the order given: the configured directory first, then macOS and
		// Unix locations, then Windows paths; on Windows ".exe" is appended to the name.
		File f = FileTools.findFile(	
					JCollider.isWindows ? prog+".exe" : prog,
						
						new String[] { 	
									   // in settings file
									   fs + _scProgramDir,
									   
									   // os standard locations
									   fs + "Applications" + fs + "SuperCollider",
									   fs + "Applications" + fs + "SC3",
									   fs + "usr" + fs + "local" + fs + "bin",
									   fs + "usr" + fs + "bin",
									   
									   // windows standard locations
									   "C:\\Program Files\\SC3",
									   "C:\\Program Files (x86)\\SuperCollider"
						} 
					);

		if(f == null) ErrTools.die("Could not find SC program " + prog);
		
		return f.getAbsolutePath();
	}
	
	
	private void startSCScript(String clientProgram) {
		DbgTools.print("Client resides at " + clientProgram);
		Runtime rtime = Runtime.getRuntime();
			try {
				String progDir = new File(clientProgram).getParent();
				final String workingDir = System.getProperty("user.dir");
				// sclang gets -d with the program's own directory on macOS and the working
				// directory elsewhere, and -D with the path of run.sc.
				_scLangProcess = rtime.exec(new String[] { clientProgram,
											"-d" + (JCollider.isMacOS ? progDir : System.getProperty("user.dir")),
											"-D", workingDir+"/SuperCollider/run.sc" });
				Runnable startup = new Runnable() {
					public void run() {
						// Echoes each output line of sclang with an "SC: " prefix until the stream
						// ends; an IOException ends the loop silently.
						BufferedReader childOutput = new BufferedReader( new InputStreamReader( _scLangProcess.getInputStream() ));
						String outStr;
						try {
							while( (outStr = childOutput.readLine()) != null ) {
							DbgTools.print(outStr, "SC: ");
							System.out.flush();
							}
						} catch( IOException e ) { }
					}
				};
				_scOutputDisplayThread = new Thread( startup );
				_scOutputDisplayThread.start();
			} catch( Exception e ) {
				ErrTools.die(e);
			}
		}
	
	
	public OSCMsgListener getOSCMsgListener() {
		return _oscMsgListener;
	}
	
	
	private void initOSCReceiver() {
		try {
			DatagramChannel udpChannelRecv = DatagramChannel.open();
			// Bound to the loopback address, so the receiver only sees datagrams sent on this
			// machine.
			udpChannelRecv.socket().bind(new InetSocketAddress("127.0.0.1", _oscListeningPort));
			_oscRecv = OSCReceiver.newUsing(udpChannelRecv);
			_oscMsgListener = new OSCMsgListener(this, true);
			_oscRecv.addOSCListener(_oscMsgListener);
			_oscRecv.startListening();
			DbgTools.print("*Receiving on port " + _oscListeningPort);
		} catch (Exception e) {
			ErrTools.print(e);
		}
	}
	
	
	private void initOSCSender() {
		try {
			_oscLangTransmitter = new OSCMsgSender(_oscLangPort, _oscSendingPort);
			// The first log line reports traffic from _oscSendingPort + 1 to the server; only the
			// lang port and sending port are passed to the sender.
			DbgTools.print("*Sending from port " + (_oscSendingPort + 1) + " to OSC server application on port " + _oscServerPort);
			DbgTools.print("*Sending from port " + _oscSendingPort + " to OSC lang application on port " + _oscLangPort);
				
		} catch (Exception e) {
			ErrTools.print(e);
		}
	}
	
	
	/**
	 * Erzeugt die Verbindung zum SC-Server und startet ihn.
	 */
	private void startSCServer(String serverProgram) {
		
		DbgTools.print("Server resides at " + serverProgram);
		
		try {
			UGenInfo.readBinaryDefinitions();

			_scServer = new Server("synesServerJava", new InetSocketAddress("localhost", 57110),
					new ServerOptions(), 2);
			Server.setProgram(serverProgram);
			// The listener is added before start so the first RUNNING event already reaches
			// serverAction.
			_scServer.addListener(this);
			_scServer.start();
			_scServer.startAliveThread();
			
		} catch (IOException e) {
			ErrTools.print(e);
		}
		
	}
	

	private void initServer() 
		throws IOException
	{
		if(_serverInitialized) return;
		
		_scServer.initTree();
		_scNodeWatcher = NodeWatcher.newFrom(_scServer);
		_scStdGrp = _scServer.getDefaultGroup();
		_scNodeWatcher.register(_scStdGrp);
		DbgTools.print("Initialized server. Standard group has NodeID " + _scStdGrp.getNodeID());
		
		_serverInitialized = true;
	}
	
	
	public void serverAction(ServerEvent e) {
		
		switch (e.getID()) {
		
			case ServerEvent.RUNNING:
				try {
					// RUNNING may arrive before or after /initComplete; the _serverInitialized
					// guard stops the tree from being set up twice.
					initServer();
				} catch (IOException e1) {
					ErrTools.print(e1);
				}
			break;
			
			case ServerEvent.STOPPED: // restart the alive thread after a second
				// One-shot Swing timer: after 1000 ms it restarts the alive thread once, on the
				// event dispatch thread.
				Timer t = new Timer(1000, new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						try {
							if (_scServer != null)
								_scServer.startAliveThread();
						} catch (IOException e1) {
							ErrTools.print(e1);
						}					
					}
				});
				t.setRepeats(false);
				t.start();             
			break;

		} // switch
	} // method
	
	
	private void registerOSCMsgProcessors() {
		_oscMsgListener.addProcessor(this);
		_oscMsgListener.addProcessor(this.getPickingCtrl());
	}
	
	
	// OSCMsgProcessor
	public boolean canHandleOSCMsg(String name) 
	{
		// Only the two handshake messages are claimed by this scene.
		if (name.equals("/init") || name.equals("/initComplete"))
    		return true;
		else
			return false;
	}
    
    
	// OSCMsgProcessor
	public void processOSCMsg(OSCMessage msg) 
    {
		if (_initCompleted) return;
		
		DbgTools.print("Received OSC message: " + msg.getName());
				
		if (msg.getName().equals("/init")) {
			// Argument 0 is the server port and argument 1 the lang port; the sender is built with
			// the new lang port right after.
			_oscServerPort = Integer.parseInt(msg.getArg(0).toString());
			_oscLangPort = Integer.parseInt(msg.getArg(1).toString());
			initOSCSender();
		} 
		else if (msg.getName().equals("/initComplete")) {

			try {
				initServer();
				// initServer must run first so the default group exists; the layer's group is
				// added at the tail of that group.
				getCurrLayer().setSCGroup(Group.tail(getSCStdGrp()));
				DbgTools.print("Created group " + getCurrLayer().getSCGroup().getNodeID());
			} catch(IOException e) {
				ErrTools.print(e);
			}
			
			// The loading message is hidden and the contents shown only after the layer has its
			// group.
			_hud.hideLoadingMsg();
			showContents();
	    	_initCompleted = true;
		}
    }
		
	
	public void shutdown() {
		
		// In NO-SC mode nothing was launched, so there is nothing to stop.
		if (!OSC_MODE) return;
			
		try {	
			DbgTools.print("Sending /quit to client...");
			// The sender is null when /init never arrived, so /quit is sent to sclang only when it
			// exists.
			if (getSCLang() != null)
				getSCLang().sendOSCData("/quit");

			DbgTools.print("Sending /quit to server...");
			// The server is quit and waited for before the sclang process is destroyed.
			_scServer.quitAndWait();

			if (_scLangProcess != null) {
				DbgTools.print("Terminating sclang...");
				_scLangProcess.destroy();
				// Waits at most 500 ms for the reader thread to see the end of sclang's output.
				_scOutputDisplayThread.join(500);
			}
		} catch(Exception e) { 
			ErrTools.print(e); 
		}

	}
	

	public Server getSCServer() {
		return _scServer;
	}

	
	public OSCMsgSender getSCLang() {
		return _oscLangTransmitter;
	}
	
	
	public Group getSCStdGrp() {
		return _scStdGrp;
	}
	
}
