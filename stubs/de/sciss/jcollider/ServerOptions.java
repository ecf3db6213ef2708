/*
 * Replacement for JCollider (de.sciss.jcollider), which no package registry serves:
 * only the members that Synes calls, talking OSC to a real scsynth through NetUtil.
 */
package de.sciss.jcollider;

/**
 * Options of the scsynth program; Synes starts it with scsynth's defaults.
 */
public class ServerOptions {
}
