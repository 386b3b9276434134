// Stand-in for AndroidAutoSize (me.jessyan.autosize): only what this app calls.
package me.jessyan.autosize.unit;

/** Which secondary units (pt, in, mm) are adapted. */
public class UnitsManager {
    private Subunits mSupportSubunits = Subunits.NONE;

    public UnitsManager setSupportSubunits(Subunits supportSubunits) {
        mSupportSubunits = supportSubunits;
        return this;
    }
}
