/*
 * Java 3D behavior that drives the beats of one graph line. Each wakeup calls the line's beat
 * method, which returns the delay to the next beat, then re-arms a timer for that delay minus how
 * late this wakeup ran. resumeIn restarts it after a pause with a set delay before the first beat.
 */
package net.lanmezo.synes.ctrl;

import java.util.Enumeration;

import javax.media.j3d.Behavior;
import javax.media.j3d.WakeupCriterion;
import javax.media.j3d.WakeupOnBehaviorPost;
import javax.media.j3d.WakeupOnElapsedTime;
import javax.media.j3d.WakeupOr;

import net.lanmezo.synes.gui.elements.BeatGraphLine;

public class BeatTimingBehavior
  extends Behavior
{
  private WakeupOnElapsedTime _timeOut = null;
  // posted by resumeIn, so that the behavior arms the resume delay
  private WakeupOnBehaviorPost _resumed = new WakeupOnBehaviorPost(this, 1);
  private BeatGraphLine _graphLine;
  private long _lastStimulus = 0;
  private long _lastBeat = 0;
  
  public BeatTimingBehavior(BeatGraphLine graphLine, long timeDelay)
  {
    _graphLine = graphLine;
    
    setTimeDelay(timeDelay);
  }
    
  public void reinit()
  {
    _lastStimulus = 0;
    _lastBeat = 0;
  }
    
  public void setTimeDelay(long timeDelay)
  {
    // A delay of zero or less clears the timer, so initialize arms nothing and the beats stop
    // until a new delay is set.
    if (timeDelay > 0)
      _timeOut = new WakeupOnElapsedTime(timeDelay);
    else
      _timeOut = null;
  }

  public void initialize()
  {
    if(_timeOut != null)
      wakeupOn(new WakeupOr(new WakeupCriterion[] { _timeOut, _resumed }));
  }

  public void processStimulus(Enumeration criteria)
  {
    // resumed: wait the resume delay instead of the beat that fell due while paused
    while (criteria.hasMoreElements())
    {
      // If the resume post is among the triggered criteria, it wins even when the timer fired too,
      // and no beat is played on this wakeup.
      if (criteria.nextElement() == _resumed)
      {
        initialize();
        return;
      }
    }

    // first beat handle separately
    long origTime;
    long nextBeat = origTime = _graphLine.beat();

    // Skipped on the first beat and after reinit. Lateness is now minus _lastStimulus minus
    // _lastBeat: with a 500 ms delay armed at 1000 and a wakeup at 1520, a 500 ms beat becomes
    // 480. A lateness of a full beat or more wraps: -120 with a 500 ms beat gives 380, and -500
    // gives 500.
    if (_lastStimulus > 0 && _lastBeat > 0)
    {
      nextBeat -= System.currentTimeMillis() - _lastStimulus - _lastBeat;
      if (nextBeat <= 0)
        nextBeat = origTime + nextBeat % origTime;
    }

    setTimeDelay(nextBeat);
    initialize();
      
    _lastBeat = nextBeat;
    _lastStimulus = System.currentTimeMillis();
  }
  
  public void resumeIn(long resumeMs)
  {
    // Clearing the timing state makes the first beat after resuming uncompensated.
    reinit();
    setEnable(true);
    setTimeDelay(resumeMs);
    // Posting id 1 triggers the _resumed criterion, so processStimulus re-arms with resumeMs
    // instead of beating at once.
    postId(1);
  }
}
