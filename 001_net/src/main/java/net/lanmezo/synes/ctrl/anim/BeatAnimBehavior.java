package net.lanmezo.synes.ctrl.anim;

import java.util.Enumeration;

import javax.media.j3d.Behavior;
import javax.media.j3d.WakeupCondition;
import javax.media.j3d.WakeupOnElapsedTime;

import net.lanmezo.synes.gui.elements.instruments.InstrumentShape;

/**
 * This Behavior animates an InstrumentShape every UPDATE_TIME ms. As it extends Behavior
 * it also needs to implement initialize() and processStimulus(Enumeration).
 */
public class BeatAnimBehavior extends Behavior {

  public static final int UPDATE_TIME = 25;
  
  private WakeupCondition _timeOut;
  private InstrumentShape _shape;

  /**
   * Constructor sets the shape to animate and the wakeup condition.
   * @param shape InstrumentShape to animate.
   */
  public BeatAnimBehavior(InstrumentShape shape)
  {
    super();
    _shape = shape;
    // One condition object is reused for every re-arm. 25 ms gives about 40 beat updates per
    // second.
    _timeOut = new WakeupOnElapsedTime(UPDATE_TIME);
  }

  /**
   * Initialize needed by Behavior superclass. Sets the condition.
   */
  @Override
  public void initialize()
  {
    // Java 3D calls initialize() once when the behavior goes live. Without this first wakeup,
    // processStimulus() would never run.
    wakeupOn(_timeOut);
  }

  /**
   * Processing needed by Behavior superclass.
   * Calls the beat updating function of the shape,
   * then sets the next wakeup condition again.
   */
  @Override
  public void processStimulus(Enumeration criteria)
  {
    _shape.beatUpdate();
    // A wakeup condition fires only once, so it has to be re-armed on every stimulus or the
    // animation stops after the first tick.
    wakeupOn(_timeOut);
  }

}
