package net.lanmezo.synes.gui.elements;

import javax.vecmath.Color3f;
import javax.vecmath.Point3f;
import javax.vecmath.Vector2f;
import javax.vecmath.Vector3f;

import net.lanmezo.synes.ctrl.BeatTimingBehavior;
import net.lanmezo.synes.data.Beat;
import net.lanmezo.synes.data.BeatGraph;
import net.lanmezo.synes.data.SynthObj;
import net.lanmezo.synes.gui.SceneCore;
import net.lanmezo.synes.util.MusicTools;

/**
 * Traces a line between a sequence of beats, thus completing the rhythm.
 */
public class BeatGraphLine extends AbstractGraphLine {

    // behavior
    private BeatTimingBehavior _beatTiming = null;

    // vars used while line is playing
    private int _currBeatIndex = 0;
    /**
     * Step direction through the beats: +1 walks forward, -1 walks backward; only an open graph
     * ever uses -1.
     */
    private int _currBeatStep = 1;

    /**
     * "Simple" constructor.
     * 
     * @param sceneCtrl
     */
    public BeatGraphLine(SceneCore sceneCtrl) {
        super(sceneCtrl);
    }

    /**
     * Get the behavior which controls the beat timing (wakeup thread).
     * 
     * @return
     */
    public BeatTimingBehavior getBeatTiming() {
        return _beatTiming;
    }

    /**
     * Set the behavior which controls the beat timing (wakeup thread).
     * 
     * @param beatTiming
     */
    public void setBeatTiming(BeatTimingBehavior beatTiming) {
        _beatTiming = beatTiming;
    }

    /**
     * Adds the clicked beat to the line. The distance measured by the last pointer move is stored
     * on the beat before it.
     */
    @Override
    public void clicked(SynthObj synthObj) {
        // OK - this beat is added to the graph...
        // copy the position of the last pointer move
        Vector3f looseEnd = new Vector3f(_lastMovePoint);

        addLinePoints(synthObj, looseEnd);
        addLineLabel();

        // put the current distance to the prevBeat
        ((Beat) synthObj).getPrevBeat().setDistance(_currDistance);

        // we removed and added some children so we need to update the geometry
        updateGeometry();
    }

    @Override
    public void movedPointer(Point3f pointer) {
        // we need at least one Beat object to draw a line!
        if (_graph.size() < 1) {
            return;
        }

        // A null pointer reuses the last known position, so the line end can be redrawn without
        // new input.
        if (pointer == null && _lastMovePoint != null) {
            pointer = _lastMovePoint;
        }

        // The distance measured here, from the last beat to the pointer, is what clicked() later
        // stores on the previous beat.
        SynthObj lastSynth = (SynthObj) _graph.getLast();
        Vector3f pVec = new Vector3f(pointer);

        // put the current distance to the lastBeat
        _currDistance = pointer.distance(new Point3f(lastSynth.getPos().x, lastSynth.getPos().y, lastSynth
                .getPos().z));

        // update the line end
        updateLinePoints(lastSynth, pVec);

        // and the line labels
        // last label is the pointer label
        updateLineLabel(_lineLabelsTGs.size() - 1, lastSynth.getPos(), pVec, String.format("%1$.2f", ((Beat) lastSynth)
                .getDur()));

        // now, calculate the angle to the last object and rotate
        // the last shape accordingly.
        Vector2f v1 = null;
        Vector2f v2 = null;
        Vector2f v3 = null;
        Vector3f vTmp = null;

        // Only with at least two beats is there an incoming segment, so v1 stays null for the
        // first beat.
        if (_graph.size() > 1) {
            vTmp = ((SynthObj) _graph.get(_graph.size() - 2)).getPos();
            v1 = new Vector2f(vTmp.x, vTmp.y);
        }

        vTmp = lastSynth.getPos();
        v2 = new Vector2f(vTmp.x, vTmp.y);

        v3 = new Vector2f(pVec.x, pVec.y);

        lastSynth.getInstrumentShape().turn(calcAngleBetweenSegments(v1, v2, v3));

        // remember the moved point for further use
        _lastMovePoint = pointer;

        // we removed and added some children so we need to update the geometry
        updateGeometry();

        // if this shape was removed then add it again
        if (_pointerObj.getInstrumentShape().getBG().getParent() == null) {
            // The pointer shape may have been detached from the group; it is attached again before
            // it is moved.
            _bg.addChild(_pointerObj.getInstrumentShape().getBG());
        }

        // move the shape to the pointer
        _pointerObj.getInstrumentShape().setPos(pointer);
    }

    @Override
    public void movedObj(SynthObj synthObj) {
        Beat prevBeat = ((Beat) synthObj).getPrevBeat();
        Beat nextBeat = ((Beat) synthObj).getNextBeat();

        // In a closed graph the neighbours wrap around: the first beat's previous is the last
        // beat, and the last beat's next is the first.
        if (_graph.getState() == BeatGraph.STATE_CLOSED) {
            // draw the line to the first if we have a closed graph
            if (_graph.indexOf(synthObj) == 0) {
                prevBeat = (Beat) _graph.getLast();
            }
            // set last beat's nextBeat to this beat if this beat is the last
            // beat in the list
            if (_graph.indexOf(synthObj) == _graph.size() - 1) {
                nextBeat = (Beat) _graph.get(0);
            }
        }

        // update start position
        if (prevBeat != null) {
            updateLinePoints(prevBeat, synthObj);
        }
        // update end position
        if (nextBeat != null) {
            updateLinePoints(synthObj, nextBeat);
        }

        // and we changed the vertices so we need to update the geometry
        updateGeometry();
    }

    /**
     * Play the current beat and advance to the next one.
     * 
     * @return delay in ms until the next beat
     */
    public long beat() {
        long timeDelay = 0;
        // Reads the beat at the current index before the index advances, so the beat returned here
        // is the one that sounds now.
        Beat beat = ((BeatGraph) _graph).getBeat(_currBeatIndex);

        // check if we need to play the delay of the last beat (open graph)
        if (_graph.getState() == BeatGraph.STATE_OPENED && _currBeatStep < 0 && _currBeatIndex > 0) {
            // Walking backwards, the gap being played starts at the previous beat, so that beat's
            // duration gives the delay. At the turning point the step is still +1, so the last
            // beat's own duration is used.
            timeDelay = MusicTools.beats2ms(((BeatGraph) _graph).getBeat(_currBeatIndex - 1).getDur());
        } else {
            // otherwise it's just the next beat's delay
            timeDelay = MusicTools.beats2ms(beat.getDur());
        }

        // wakeup
        beat.getInstrumentShape().beat();

        // check if line is at end and needs to be reversed
        if (_currBeatIndex >= _graph.size() - 1) {
            // An open graph bounces back at its end. A closed graph sets the index to -1 so the
            // step below lands on 0.
            if (_graph.getState() == BeatGraph.STATE_OPENED) {
                _currBeatStep = -1;
            } else {
                _currBeatStep = 1;
                _currBeatIndex = -1;
            }
        }

        _currBeatIndex += _currBeatStep;

        // check if line is at beginning and needs to be reversed
        if (_currBeatIndex < 0 && _graph.getState() == BeatGraph.STATE_OPENED) {
            // After bouncing at the start the index jumps to 1 rather than 0, so the first beat is
            // not played twice. With three beats the order is 0,1,2,1,0,1,2. With one beat,
            // Math.min keeps the index at 0.
            _currBeatIndex = Math.min(1, _graph.size() - 1);
            _currBeatStep = 1;
        }

        return timeDelay;
    }

    /**
     * Close this beat graph and update the line geometry.
     */
    public void closeBeatGraph() {
        // Marks the graph closed, then adds the segment from the last beat back to the first.
        _graph.setState(BeatGraph.STATE_CLOSED);
        // connect the last beat with the first beat
        updateLinePoints((SynthObj) _graph.get(_graph.size() - 1), (SynthObj) _graph.get(0));

        updateGeometry();
    }

    /**
     * Maps a vertex index to a beat index at roughly four vertices per beat. For example, vertex 8
     * gives beat 2 and vertex 5 gives beat 1.
     */
    @Override
    protected Color3f calcLineColor(int index) {
        // we need every 4th index for the color of the beat graph because the
        // points of one segment share one color.
        int objIndex = Math.round(index * 0.25f);
        // no modulo if the graph isn't closed yet cause the size of the graph is one
        // lower as the array when the pointer is still visible.
        if (_graph.getState() == BeatGraph.STATE_OPENED) {
            // In an open graph, indices past the last beat belong to the segment leading to the
            // pointer, which takes the pointer object's color.
            if (objIndex < _graph.size()) {
                return ((SynthObj) _graph.get(objIndex)).getInstrument().getColor();
            } else {
                // take the color of the pointer object
                return _pointerObj.getInstrument().getColor();
            }
        } else {
            // use modulo to wrap around the closed graph
            return ((SynthObj) _graph.get(objIndex % _graph.size())).getInstrument().getColor();
        }
    }
}
