/*
 * Holds fixed int constants, one per attribute name, for code that refers to these values by name;
 * the class keeps no state.
 */
package util.ids;

public final class AttrIds {

    /**
     * Values rise in step with the alphabetical order of the names, and related names sit in
     * consecutive runs, such as the four fastScroll drawables at 2130968893 through 2130968896.
     */
    public static final int alpha = 2130968616;
    public static final int fastScrollEnabled = 2130968892;
    public static final int fastScrollHorizontalThumbDrawable = 2130968893;
    public static final int fastScrollHorizontalTrackDrawable = 2130968894;
    public static final int fastScrollVerticalThumbDrawable = 2130968895;
    public static final int fastScrollVerticalTrackDrawable = 2130968896;
    public static final int font = 2130968918;
    public static final int fontProviderAuthority = 2130968920;
    public static final int fontProviderCerts = 2130968921;
    public static final int fontProviderFetchStrategy = 2130968922;
    public static final int fontProviderFetchTimeout = 2130968923;
    public static final int fontProviderPackage = 2130968924;
    public static final int fontProviderQuery = 2130968925;
    public static final int fontStyle = 2130968926;
    public static final int fontVariationSettings = 2130968927;
    public static final int fontWeight = 2130968928;
    public static final int layoutManager = 2130968995;
    public static final int recyclerViewStyle = 2130969179;
    public static final int reverseLayout = 2130969184;
    public static final int spanCount = 2130969216;
    public static final int stackFromEnd = 2130969222;
    public static final int ttcIndex = 2130969351;
    
    /**
     * The public constructor creates an instance with no fields, so every value is read through
     * the static constants.
     */
    public AttrIds() {
    }
    
}
