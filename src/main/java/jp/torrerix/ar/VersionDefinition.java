/*
 * Holds the library's version constants; the private constructor blocks instantiation.
 */
package jp.torrerix.ar;

/**
 * This class is version definition.
 *
 */
public class VersionDefinition {
        
	public final static int MAJOR = 2, MINOR = 0, REVISION = 184;
	public final static String COMMIT = "cc914f5af4727585367b3bc1537df38ffa178496";

    private VersionDefinition() {
    }
    
}
