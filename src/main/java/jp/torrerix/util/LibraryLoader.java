/*
 * Loads native libraries through System.loadLibrary, skipping any name already recorded in a
 * static set, with calls serialized on the class lock.
 */
package jp.torrerix.util;

import java.util.HashSet;
import java.util.Set;

public class LibraryLoader {

  public static final String TORRERIX = "torrerix";

  private static Set<String> set = new HashSet<String>();

  private LibraryLoader() {}

  public static synchronized void loadLibrary(String libraryName) {
    if (!set.contains(libraryName)) {
      System.loadLibrary(libraryName);
      // Recorded only after loading succeeds, so a failed load is retried on the next call.
      set.add(libraryName);
    }
  }
}
