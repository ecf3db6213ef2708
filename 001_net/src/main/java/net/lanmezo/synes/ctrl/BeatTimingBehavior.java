package net.lanmezo.synes.ctrl;

import java.util.Enumeration;

import javax.media.j3d.Behavior;
import javax.media.j3d.WakeupOnElapsedTime;

import net.lanmezo.synes.gui.elements.BeatGraphLine;

public class BeatTimingBehavior
  extends Behavior
{
  private WakeupOnElapsedTime _timeOut = null;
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
    if (timeDelay > 0)
      _timeOut = new WakeupOnElapsedTime(timeDelay);
    else
      _timeOut = null;
  }

  public void initialize()
  {
    if(_timeOut != null)
      wakeupOn(_timeOut);
  }

  public void processStimulus(Enumeration criteria)
  {
    // first beat handle separately
    long origTime;
    long nextBeat = origTime = _graphLine.beat();

    if (_lastStimulus > 0 && _lastBeat > 0)
    {
      nextBeat -= System.currentTimeMillis() - _lastStimulus - _lastBeat;
      if (nextBeat < 0)
        nextBeat = origTime + nextBeat;
    }

    setTimeDelay(nextBeat);
    if (_timeOut != null)
      wakeupOn(_timeOut);
      
    _lastBeat = nextBeat;
    _lastStimulus = System.currentTimeMillis();
  }
  
  public void resumeIn(long resumeMs)
  {
    setEnable(true);
    setTimeDelay(resumeMs);
  }
}
