package net.elteto.android.mcmep;

/**
 * Build switches of the app.
 */
public final class BuildConfig {

    /**
     * Whether the main menu compares the installed version with the store's.
     */
    public static final boolean CHECK_VERSION = true;
}
