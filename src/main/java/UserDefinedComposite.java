/*
 * Composite component whose subcomponents come from an argument list. The list is either the Args
 * vector passed in or, when editing on a canvas without Args, one line read from a file the user
 * picks. The constructor parses a count followed by that many component records, builds each
 * through ComponentObjects, and then centers the origin. saveAsString writes the children back
 * into the same pipe-separated form. It collapses chains of single nested composites and merges
 * children into the top level where no animation or outside polygon points would be lost.
 * saveAsReducedString emits only the children, one per line.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.FileDialog;
import java.awt.Image;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

/**
 * User defined composite component
 */ 
class   UserDefinedComposite   extends   CompositeComponent {
  	/**
	* create  user defined composite component
	* read the details of the vector from a file using the canvas Ca or have them from a vector
	*@param Icon image used for the drawing the component icon
	*@param Ca canvas used for editing the component
	*@param Vs Visibility of the component
	*@param CU component db updater
	*@param O origin
	*@param AO animated origin
	*@param Oc label colour
	*@param Hc highlight colour
	*@param DA dynamic animation scale
	*@param G sync counter
	*@param tco   component thread objects reconstructed from description
	*@param Args arguments read from file
	*/
  	public  UserDefinedComposite(Image Icon, Canvas Ca, VisibilityControl Vs, boolean CU,  int Lay, CurvePolyData O, 
                                 ControlPoint AO, boolean A, Color Oc, Color Hc, DynAnimScale DA, SyncCounter G, AnimationCurves AC, ComponentThreadObjects tco, String filename, Vector Args) { 
    	super(Icon, Ca, Vs,  CU,  Lay, O,  AO, A,  Oc,  Hc,  DA, G, AC, tco, filename, Args);
   	    isAnimated=true;
     	if(FaceEditor.UserLevel==4)  {
        	if(Args==null)   System.out.println("UserDefinedComposite Args null"); 
        	else System.out.println("UserDefinedComposite Args != null"); 
 		}
      	// A file is read only when a canvas is attached and no Args were given. Args loaded here
      	// replace the parameter for the parsing below.
      	if(
      		(this.Ca!=null)
      		&& 
      		(Args==null)
      		)	{ 
       		FileDialog fd;
        	fd=new FileDialog(this, "User Defined Composite Component",FileDialog.LOAD);
			fd.setDirectory("UserDefinedComposite");
       		fd.show(); 
        	String   F    =   fd.getFile();
        	String   Dir  =   fd.getDirectory();
        	String Fnam; 
        	BufferedReader DataFile=null;
		  	ArgsFromFaceDescr   AFFDescr;
		   	if(FaceEditor.UserLevel==4) System.out.println("UserDefinedComposite  Filename: "+F); 
        	if(FaceEditor.UserLevel==4) System.out.println("UserDefinedComposite Directory: "+Dir); 
		    Fnam=Dir+F;
          	try {
      	    	DataFile =   new   BufferedReader(new
                  FileReader(Fnam));}
          	catch   (IOException   Ioe){
		        // If the file cannot be opened, the component is disposed and the constructor
		        // returns early, skipping origin centering and parent setup.
		        ErrDialog TK=new ErrDialog(this, "Error, cannot open component description file",false);
        		TK.show();
				this.dispose(); 
	      		return;
    	      	}
      		AFFDescr=new ArgsFromFaceDescr(DataFile);
      		// Only a single line of the file is taken as the argument list.
      		AFFDescr.nextLineInArgs();
      		Args=AFFDescr.Args;
      		AFFDescr.dispose();
      		DataFile=null;
	  		AFFDescr=null;
        }
 
    if(Args!=null){
      // argc is used as a cursor into Args. The element at argc holds the component count, and
      // each component's record follows it; Integer parsing throws NumberFormatException on
      // non-numeric text.
      Ncomps=new Integer((String)Args.elementAt(argc++)).intValue();
      // A zero count shows a modal error, but construction continues with no children.
      if(Ncomps==0)   new   ErrDialog(this,"UserDefinedComposite argument errorNr of components zero!",true).show(); 
      ComponentObjects ComObs;
      ComObs=new ComponentObjects();
      for(int i=0;i<Ncomps;i++){
	CompArgProcessor CAP= new CompArgProcessor(Icon, Ca, tco);
	String tmp;
        tmp=(String)Args.elementAt(argc);
        if(FaceEditor.UserLevel==4) {
          	System.out.println("UserDefinedComposite"+tmp); 
          	System.out.println("reading comp "+i); 
        }
 	// readComp returns the index just past the component's own fields. svargc keeps that index so
 	// the child's argument count can be added once the child is created.
 	svargc=argc=CAP.readComp(Args,argc,false);
               
        if(FaceEditor.UserLevel==4) {
          System.out.println("UserDefinedComposite ClassName "+CAP.ClassName); 
          System.out.println("UserDefinedComposite Lay "+CAP.Lay); 
          System.out.println("UserDefinedComposite Ox "+CAP.Ox); 
          System.out.println("UserDefinedComposite Size of PointArgs vect :"+CAP.PointArgs.size()); 
	}
        if(FaceEditor.UserLevel==4) {
          for(int   i2=0; i2<CAP.PointArgs.size();i2++)
          	System.out.println("UserDefinedComposite PointArgs i "+ i2+": "+CAP.PointArgs.elementAt(i2)); 
        }
 
        ComponentSuper   Tmp=ComObs.CreateObject( Icon, this.Ca, 
        					CAP.ClassName, CAP.Vs, false,
                          CAP.Lay,
                          CAP.CU, 
                          CAP.O,  CAP.AO, 
                          CAP.Oc, CAP.Hc, CAP.DA, null,null, tco, CAP.PointArgs);
        Components.addElement(Tmp);
        // For example, if readComp returns 12 and the child consumed 8 arguments, the next
        // component starts at index 20.
        argc=svargc+Tmp.getArgCnt();

        }
  	}		

 	// 	Automatic centering/voor het recomputen van  abs cpunts
 	if(FaceEditor.UserLevel==4) System.out.println("UserDefinedComposite CenterOrigin() started"); 

    // Centering runs after all children exist. The resulting origin then seeds the drag and
    // parent-origin baselines.
    CenterOrigin();
    setCompositeParent(); 
    lastMouseDragX= Org.x;
    lastMouseDragY= Org.y;   

    LastOrgXPar = Org.x;
    LastOrgYPar = Org.y;
}

/***
*  get the subcomponent, but check if it is a udcc
*@param cc2 user defined composite compnent to contain udcc at top level
*/	 	 
public UserDefinedComposite containsOneUDCC(UserDefinedComposite cc2)
{
	UserDefinedComposite udcc=null;
	// Any count other than exactly one child rules cc2 out.
	if((Ncomps=cc2.Components.size())!=1)
		return null;
	// Compares the exact runtime class name, so a subclass of UserDefinedComposite does not match.
	if(    !((cc2.Components.elementAt(0).getClass().getName().equals("UserDefinedComposite"))) )
		return null;
	// A wrapper that carries its own visibility, dynamic or origin animation is not collapsed.
	if(  cc2.animatedVisibility() ||  cc2.isDynAnimated() || cc2.isOrgAnimated())
		return null;
	udcc=(UserDefinedComposite)   cc2.Components.elementAt(0);
	udcc.setLayer( cc2.getLayer());
	return udcc;
}
 
/**
 * * get save string for this component  
 */ 
public   String    saveAsString(String tmp)
{
	int j=Components.size();
	UserDefinedComposite udcc=null, udcc2=null;
    boolean flatten=false;
    // With no children an error is shown and tmp is returned unchanged.
    if(j==0) { 
    	new ErrDialog(this,MyName+" Save Failed! UserDefinedComposite component has no subcomponents",false).show(); 
    	return tmp;
	}
    
    /**
     * combine all nested single udcc's
     */ 
    if(	(getCompositeParent()==null)
    	&&
    	(isRoot)
  		)
 	{
 		// Only the top-level composite walks down the chain, stepping while each level holds
 		// exactly one unanimated UserDefinedComposite. If it moved, the innermost composite is
 		// saved flat from an empty string, and that result alone is returned in place of tmp.
 		udcc2=this;
   		while( (udcc=containsOneUDCC(udcc2))!=null)
    	udcc2=udcc;     
    	if(udcc2!=this){
    		// saveFlat is set only for this one call and cleared afterwards.
    		udcc2.saveFlat=true;
    		tmp=udcc2.saveAsString("");
    		udcc2.saveFlat=false;
    		return tmp;
   	    }
   	}	
   	
   	// A composite with one child and nothing of its own to keep is skipped. The child takes this
   	// layer and saves directly, prefixed with 1| when saving flat.
   	if(
   	 	(j==1)
   		&&
   		(OutsidePolyPoints.size()==0)
   		&&
   		!animatedVisibility()
   		&&
   		!isDynAnimated()
   		&&
   		!isOrgAnimated()
   	)
  	{
    	((ComponentSuper)Components.elementAt(0)).setLayer(getLayer());
    	if(saveFlat)
    		tmp=((ComponentSuper)Components.elementAt(0)).saveAsString("1|"+tmp);
    	else
     	    tmp=((ComponentSuper)Components.elementAt(0)).saveAsString(""+tmp);
     	return tmp;
  	}
    // A root or flat composite with no outside points or animation merges its children into the
    // enclosing list. Only the count is written, and each child adopts this layer; otherwise a
    // full header precedes the count.
    if(
      (    (    (getCompositeParent()==null)
           		&&
           	    (isRoot)
         	 )
      	||
           saveFlat
      )
     && (OutsidePolyPoints.size()==0)
     &&
     	!animatedVisibility()
     &&
     	!isDynAnimated()
     &&
     	!isOrgAnimated()
     ) { 
     flatten=true;
     // Starts a fresh string; the incoming tmp is not kept in this case.
     tmp=j+"|";
     
    }
    else{
      if(saveFlat)
        tmp="1|"+tmp;
       
     	   tmp=saveStringHeader(tmp)+j+"|";
       }

    // Each child appends to tmp, with | between children, so two flattened children give
    // 2|first|second.
    for(int i=0;i<j;i++){
        if(flatten)  ((ComponentSuper)Components.elementAt(i)).setLayer(getLayer());
    	tmp=((ComponentSuper)Components.elementAt(i)).saveAsString(tmp); 
        if(i!=j-1) tmp+="|";	
        if(FaceEditor.UserLevel==4)  System.out.println("UserDefinedComposite Tmp "+tmp);
    	}
  return tmp;
}

/**
 *  get  reduced save 
 */ 
public   String    saveAsReducedString(String tmp)
{
    // Unlike saveAsString, no count or header is written. Each child is placed one layer below
    // this one, and children are separated by newlines; with no children tmp comes back unchanged.
    int j=Components.size();
    for(int i=0;i<j;i++){
    	((ComponentSuper)Components.elementAt(i)).setLayer(getLayer()+1);
 	    tmp=((ComponentSuper)Components.elementAt(i)).saveAsString(tmp); 
        if(i!=j-1) tmp+="\n";	
        if(FaceEditor.UserLevel==4) System.out.println("UserDefinedComposite Tmp "+tmp);
    	}
	return tmp;
}

/**
 * Number of subcomponents announced by the argument list.
 */
protected int Ncomps=0;
protected boolean isRecursive=false;
}
