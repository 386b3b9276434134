// Stand-in for AndroidAutoSize (me.jessyan.autosize): only what this app calls.
package me.jessyan.autosize;

import me.jessyan.autosize.unit.UnitsManager;

/** Process-wide screen-adaptation settings; this stand-in adapts nothing. */
public final class AutoSizeConfig {
    private static final AutoSizeConfig INSTANCE = new AutoSizeConfig();
    private final UnitsManager mUnitsManager = new UnitsManager();

    private AutoSizeConfig() {
    }

    public static AutoSizeConfig getInstance() {
        return INSTANCE;
    }

    public UnitsManager getUnitsManager() {
        return mUnitsManager;
    }
}
