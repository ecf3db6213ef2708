package net.lanmezo.synes;

import java.util.Arrays;

import javax.swing.JFrame;

import net.lanmezo.synes.data.Config;
import net.lanmezo.synes.gui.SceneCoreOSC;

/**
 * Starts Synes in a window, with SuperCollider unless the argument --no-sc is given.
 */
public class Synes {

	public static void main(String[] args) {
		boolean oscMode = !Arrays.asList(args).contains("--no-sc");
		JFrame frame = new JFrame("Synes");
		final SceneCoreOSC sceneCore = new SceneCoreOSC(frame, new Config(), oscMode);

		// sclang and scsynth get /quit however the program ends
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				sceneCore.shutdown();
			}
		});

		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.add(sceneCore);
		frame.pack();
		frame.setVisible(true);
	}
}
