/*
 * Holds a component's visibility mode, animated-visibility state, label and MPEG group.
 * VisibilitySpecifier reads the mode and label from here.
 */
import java.io.Serializable;

/**
*   class for visibility control
*/ 
class VisibilityControl implements Serializable
{
    /**
     * Vis takes one of the three PERMANENTLY_ or ANIMATED_VISIBILITY codes, and AnVis takes
     * ANIMATED_VISIBILITY_OFF or _ON. The two sets reuse 0 and 1, so their values must not be
     * mixed.
     */
    public int         Vis=PERMANENTLY_VISIBLE,
    	AnVis=ANIMATED_VISIBILITY_OFF;
    public int id=-1; 
    public int sv_id=-1; 
    protected int MPEG_group=0;
    public String Label=new String("Visibility");
    public static final int PERMANENTLY_INVISIBLE=0; 
    public static final int PERMANENTLY_VISIBLE=  1;
    public static final int ANIMATED_VISIBILITY=  2;
    public static final int ANIMATED_VISIBILITY_OFF=  0;
    public static final int ANIMATED_VISIBILITY_ON=  1;
    public void setMPEGGRP(int group) {
    	MPEG_group=group;
    	}
    public int getMPEGGRP() {
    	return MPEG_group;
    	}
    /**
     * Builds a new instance field by field and copies the label into a new String; sv_id is not
     * copied and stays -1.
     */
    public Object clone(){
		VisibilityControl VC=new VisibilityControl();
		VC.Vis=Vis; 
		VC.id=id;
		VC.AnVis=AnVis;
		VC.Label=(Label!=null) ? new String(Label) : (String)null;
		VC.MPEG_group=MPEG_group;
 		return VC;
   		}  
   	public void   setLabel(String L)
    {
      Label=L;
    }    
    }
