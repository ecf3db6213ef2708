/*
 * Replacement for JCollider (de.sciss.jcollider), which no package registry serves:
 * only the members that Synes calls, talking OSC to a real scsynth through NetUtil.
 */
package de.sciss.jcollider;

public class UGenInfo {

	/**
	 * JCollider reads its UGen definitions here to build SynthDefs in Java.
	 * Synes builds no SynthDef in Java (sclang adds them), so there is nothing to read.
	 */
	public static void readBinaryDefinitions() {
	}
}
