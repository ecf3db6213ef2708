package net.lanmezo.synes.data;

import java.io.FileReader;
import java.io.IOException;
import java.util.Properties;

import net.lanmezo.synes.util.DbgTools;
import net.lanmezo.synes.util.ErrTools;

/**
 * Ultra simple implementation of some helpers to read long property names and so forth.
 */
public class Config extends Properties {

  /**
   * These are read with FileReader, so the paths are relative to the working directory, not the
   * classpath.
   */
  private static String CONFIG_RES = "./config/config.properties";
  private static String DEFAULTS_RES = "./config/config.defaults";

  //defaults read from defaults file
  private Properties _defaults = null;

  public Config()
  {
    super();

    // Defaults must load first, because getCfgValue() treats them as the list of valid keys.
    loadDefaults();
    loadProperties();
  }

  /**
   * Get property value. Method checks if property exists in defaults, if
   * it exists: get property from self, with default value, else terminate program.
   * @param key Property name.
   * @return Property value.
   */
  public String getCfgValue(String key)
  {
    // A key must appear in the defaults file even when config.properties sets it; otherwise the
    // program exits.
    String defValue = _defaults.getProperty(key);
    
    if(defValue == null){
      ErrTools.die("Invalid property: " + key);
    }

    // Values are always lowercased, so callers cannot get mixed-case values back.
    return getProperty(key, defValue).toLowerCase();
  }

  private void loadProperties()
  {
    loadAsResource(CONFIG_RES, this);
  }

  private void loadDefaults()
  {
    _defaults = new Properties();
    
    loadAsResource(DEFAULTS_RES, _defaults);
  }

  /**
   * Load properties from a file.
   * @param res Filename, also used in error messages.
   * @param toObj Properties instance to load into, uses Properties.load.
   */
  private void loadAsResource(String res, Properties toObj)
  {
    try(FileReader reader = new FileReader(res)){
      toObj.load(reader);

      DbgTools.print("Loaded properties from " + res);
    }catch(IOException e){
      // A missing or unreadable file ends the program; there is no fallback to empty properties.
      ErrTools.die("Error loading properties from " + res);
    }
  }

}
