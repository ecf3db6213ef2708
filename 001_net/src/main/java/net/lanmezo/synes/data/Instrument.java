package net.lanmezo.synes.data;

import javax.vecmath.Color3f;
import javax.vecmath.Point3f;

import net.lanmezo.synes.gui.elements.instruments.InstrumentShape;

/**
 * Instruments act as an abstracted interface to data and methods related to the particular synth instrument class defined in supercollider.
 */

public interface Instrument {

  /**
   * Returns true if this instrument requires keyboard input.
   * @return true if this instrument requires keyboard input.
   */
  public boolean needsKeyboard();

  /**
   * Returns key used to map numbers to instruments.
   * @return key used to map numbers to instruments.
   */
  public int getKey();

  /**
   * Sets key used to map numbers to instruments.
   * @param key used to map numbers to instruments.
   */
  public void setKey(int key);

  /**
   * Returns Name of instrument.
   * @return Name of instrument.
   */
  public String getName();

  /**
   * Returns color used for gui visualization.
   * @return color used for gui visualization.
   */
  public Color3f getColor();

  /**
   * Sets color used for gui visualization.
   * @param color used for gui visualization.
   */
  public void setColor(Color3f color);

  /**
   * Returns name of texture used for gui visualization.
   * @return name of texture used for gui visualization.
   */
  public String getTexture();

  /**
   * Sets name of texture used for gui visualization.
   * @param tex name of texture used for gui visualization.
   */
  public void setTexture(String tex);

  /**
   * Returns name of icon used for gui visualization.
   * @return name of icon used for gui visualization.
   */
  public String getIcon();

  /**
   * Creates the shape that visualizes the given synth object at the given position.
   * @param synthObj SynthObj instance (beat or synth).
   * @param pos position of the shape.
   * @return shape for the synth object.
   */
  public InstrumentShape createInstrumentShape(SynthObj synthObj, Point3f pos);

  /**
   * Returns list of arguments synth accepts for creation.
   * @return list of arguments for creation.
   */
  public String[] getSynthArgs();

  /**
   * Returns all synth values (for this synth instrument) in an array.
   * @param synthData SynthObj instance (beat or synth).
   * @return argument values in float array.
   */
  public float[] getAllSynthValues(SynthObj synthData);

  /**
   * Returns the value for the specified argument for the specified synth object.
   * @param argName name of argument to return value for (use string provided by getSynthArgs()).
   * @param synthData SynthObj instance (beat or synth).
   * @return value for the specified argument (does nothing if argument is not recognized, returns 0.0f)
   */
  public float getValueForArg(String argName, SynthObj synthData);

  /**
   * Returns list of arguments synth accepts for modification.
   * @return list of arguments for modification.
   */
  public String[] getModArgs();

}
