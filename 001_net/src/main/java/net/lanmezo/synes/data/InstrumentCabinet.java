package net.lanmezo.synes.data;

import java.io.File;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import net.lanmezo.synes.util.DbgTools;
import net.lanmezo.synes.util.ErrTools;

/**
 * Utility class that searches the specified package for subclasses of Instrument
 * (SynthInstrument or SeqInstrument). It can provide lists of those classes, filtered by their class
 * (SynthInstrument or SeqInstrument).
 */
public class InstrumentCabinet {

  private ArrayList<Instrument> _seqInstrList = new ArrayList<Instrument>();
  private ArrayList<Instrument> _synthInstrList = new ArrayList<Instrument>();

  /**
   * Creates a cabinet instrument, also loads instruments from the instruments package.
   */
  public InstrumentCabinet()
  {
    loadInstruments("net.lanmezo.synes.data.instruments");
  }

  private void loadInstruments(String pckgname)
  {
    String name = pckgname;

    // Builds the absolute resource path, e.g. "/net/lanmezo/synes/data/instruments".
    if (!name.startsWith("/")) {
      name = "/" + name;
    }

    name = name.replace('.', '/');

    // If the package is not found this is null, and the next line throws.
    URL url = InstrumentCabinet.class.getResource(name);

    // Get a File object for the package
    File directory = null;
    
    // A package inside a jar cannot be listed as a directory, so class files are looked for under
    // ./plugins plus the package path instead.
    if(url.getProtocol().equals("jar")){
      directory = new File("./plugins" + name);
    }else{
      directory = new File(URI.create(url.toString()));
    }
    
    if(directory.exists()){
      DbgTools.print("Loading Instruments from " + directory);

      // Get the list of the files contained in the package
      String [] files = directory.list();
      // Sorting makes keys follow file-name order, the same on every run.
      Arrays.sort(files);

      for (int i=0; i<files.length; i++) {
        // we are only interested in .class files
        if ((files[i].endsWith(".class"))) {
          // Strips ".class" (6 characters). Nested class files such as X$1.class pass this filter
          // too.
          String classname = files[i].substring(0, files[i].length() - 6);

          try{
            Class c = Class.forName(pckgname + "." + classname);
            Object o;

            try{
              // Abstract classes and classes without an accessible no-argument constructor throw
              // here and are skipped silently.
              o = c.newInstance();

              if(o instanceof Instrument){

                Instrument currInstr = (Instrument)o;

                // SeqInstrument and SynthInstrument are sibling classes, so an instrument lands in
                // at most one list. Other Instrument implementations land in neither.
                if(currInstr instanceof SeqInstrument){
                  // Key is list position plus one, so the first instrument gets key 1.
                  currInstr.setKey(_seqInstrList.size() + 1);

                  _seqInstrList.add(currInstr);

                  DbgTools.print("Added SeqInstrument " + currInstr.getName());
                }

                if(currInstr instanceof SynthInstrument){
                  currInstr.setKey(_synthInstrList.size() + 1);

                  _synthInstrList.add(currInstr);

                  DbgTools.print("Added SynthInstrument " + currInstr.getName());
                }
              }
            }catch(InstantiationException iex){
            }catch(IllegalAccessException iaex){
            }
          }catch(ClassNotFoundException cnfex){
            ErrTools.print(cnfex);
          }
        }
      }
    }else{
      ErrTools.die("Failed loading Instruments from " + directory);
    }
  }

  /**
   * Any type other than TYPE_SEQUENCER returns the synth list. The live list is returned, not a
   * copy.
   */
  public ArrayList<Instrument> get(int type)
  {
    if(type == Layer.TYPE_SEQUENCER){ //sequencer instruments
      return _seqInstrList;
    }else{ //synth instruments
      return _synthInstrList;
    }
  }

  public Instrument get(int type, int index)
  {
    if(type == Layer.TYPE_SEQUENCER){ //sequencer instruments
      // The index is zero-based, i.e. an instrument's key minus one.
      return _seqInstrList.get(index);
    }else{ //synth instruments
      return _synthInstrList.get(index);
    }
  }

}
