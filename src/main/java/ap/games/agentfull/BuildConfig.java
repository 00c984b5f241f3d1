package ap.games.agentfull;

/**
 * Used to configure how this build is compiled.
 */
public final class BuildConfig {
    /**
     * Set to true to enable debugging.
     */
    public final static boolean DEBUG = false;
}
