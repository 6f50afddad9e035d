/*
 * Holds shared constants: a window size and margins, user level codes from read-only to debug, the
 * current level and a button colour.
 */
import java.awt.Color;

class CommonStaticVars extends java.awt.Frame {

    public final static int width=1000, height=720;

    public static final int
        width_margin = 200,
        height_margin = 100;

    public static final int
        READ_ONLY = 0,
        NOVICE = 1,
        ADVANCED = 2,
        DEVELOPER = 3,
        DEBUG = 4;

  public static int UserLevel=DEVELOPER;

   public static Color ButCol=new Color(160,159,199);

}
