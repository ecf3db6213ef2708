package net.lanmezo.synes.data;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import net.lanmezo.synes.gui.elements.instruments.InstrumentShape;

/**
 * A collection of Layer objects.
 */
public class LayerSet {

    private ArrayList<Layer> _layers;
    /**
     * Not checked against the list size; getCurrLayer() throws if it is out of range.
     */
    private int _currLayerLevel = 0;

    public LayerSet()
    {
        _layers = new ArrayList<Layer>();
    }

    public void setCurrLayerLevel(int level)
    {
        _currLayerLevel = level;
    }

    public int getCurrLayerLevel()
    {
        return _currLayerLevel;
    }

    public void addLayer(Layer layer)
    {
        _layers.add(layer);
    }

    public void removeLayer(int index)
    {
        // Later layers shift down one index; _currLayerLevel is not adjusted.
        _layers.remove(index);
    }

    public Layer getLayer(int index)
    {
        return _layers.get(index);
    }

    public Layer[] getLayers()
    {
        // Returns a new array, so changing it does not change this set.
        return _layers.toArray(new Layer[0]);
    }

    public Layer getCurrLayer()
    {
        return getLayer(_currLayerLevel);
    }

    public int getLayerNum()
    {
        return _layers.size();
    }

    /**
     * Sets enable status for all shapes in the specified layer.
     * @param layer Layer index to set enabled status for.
     * @param enabled state to set for layer.
     */
    public void setEnabled(int layer, boolean enabled)
    {
        // negative layer means current
        if (layer < 0) {
            // Any negative value selects the current layer.
            layer = _currLayerLevel;
        }

        Collection<AbstractGraph> graphs = getLayer(layer).getGraphs();
        Iterator<AbstractGraph> it = graphs.iterator();

        while (it.hasNext()) {
            // Every node must be a SynthObj with a shape, and the graph must have a graph line
            // set, or the calls below throw.
            AbstractGraph graph = it.next();

            //first set nodes
            for (int iSynth = 0; iSynth < graph.size(); iSynth++) {
                InstrumentShape instrShape = ((SynthObj) graph.get(iSynth)).getInstrumentShape();
                instrShape.setEnabled(enabled);
            }

            //now set graph line
            graph.getGraphLine().setEnabled(enabled);
        }
    }
}
