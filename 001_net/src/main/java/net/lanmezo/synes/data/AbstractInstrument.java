package net.lanmezo.synes.data;

import javax.vecmath.Color3f;

/**
 * Implements a basic class containing the method stubs and some default
 * attributes for an instrument.
 * This basically marks a class as an instrument which our InstrumentCabinet can then load,
 * but also holds some basic information needed by instruments.
 */
public abstract class AbstractInstrument implements Instrument {
  
  /**
   * _synthArgs holds the arguments the corresponding synth accepts for creation.
   */
  protected String[] _synthArgs;
  
  /**
   * _modArgs holds the arguments the corresponding synth accepts for modification.
   */
  protected String[] _modArgs;
  
  /**
   * _key is the key that is used to map numbers to instruments in the gui.
   */
  protected int _key; //NOTE: starts with 1 !!!
  
  /**
   * _color is the color used for gui visualization.
   */
  protected Color3f _color;
  
  /**
   * _name is a descriptive name for the instrument.
   */
  protected String _name;
  
  /**
   * _iconName is the name of the icon's file to be used in the gui.
   */
  protected String _iconName;
  
  /**
   * _texture is the name of the texture's file to be used in the gui.
   */
  protected String _texture;
  
  /**
   * Returns key used to map numbers to instruments.
   * @return key used to map numbers to instruments.
   */
  public int getKey()
  {
    // InstrumentCabinet sets this to the instrument's list position plus one, so key 1 belongs to
    // index 0.
    return _key;
  }
  
  /**
   * Sets key used to map numbers to instruments.
   * @param key used to map numbers to instruments.
   */
  public void setKey(int key)
  {
    _key = key;
  }
  
  /**
   * Returns color used for gui visualization.
   * @return color used for gui visualization.
   */
  public Color3f getColor()
  {
    return _color;
  }
  
  /**
   * Sets color used for gui visualization.
   * @param color used for gui visualization.
   */
  public void setColor(Color3f color)
  {
    _color = color;
  }
  
  /**
   * Returns name of texture used for gui visualization.
   * @return name of texture used for gui visualization.
   */
  public String getTexture()
  {
    return _texture;
  }
  
  /**
   * Sets name of texture used for gui visualization.
   * @param tex used for gui visualization.
   */
  public void setTexture(String tex)
  {
    _texture = tex;
  }
  
  /**
   * Returns name of icon used for gui visualization.
   * @return name of icon used for gui visualization.
   */
  public String getIcon()
  {
    return _iconName;
  }
  
  /**
   * Returns name of instrument.
   * @return Name of the instrument.
   */
  public String getName()
  {
    return _name;
  }
  
  /**
   * Returns list of arguments synth accepts for creation.
   * @return list of arguments for creation.
   */
  public String[] getSynthArgs()
  {
    // Returns the field itself, so callers share the array with the instrument.
    return _synthArgs;
  }
  
  /**
   * Returns list of arguments synth accepts for modification.
   * @return list of arguments for modification.
   */
  public String[] getModArgs()
  {
    // Subclasses that declare their own _modArgs must override this, or it returns the field of
    // this class.
    return _modArgs;
  }

  /**
   * Returns all synth values (for this synth instrument) in an array.
   * @param synthData SynthObj instance (beat or synth).
   * @return argument values in float array.
   */
  @Override
  public float[] getAllSynthValues(SynthObj synthData)
  {
    // One value per entry of _synthArgs, in the same order, so index i of the result matches
    // getSynthArgs()[i]. The subclass constructor must fill _synthArgs first, or this throws
    // NullPointerException.
    float[] values = new float[_synthArgs.length];
    
    for(int i = 0; i < _synthArgs.length; i++){
      values[i] = getValueForArg(_synthArgs[i], synthData);
    }
    
    return values;
  }

}
