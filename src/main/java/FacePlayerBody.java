/*
 * Plays a facial animation in an AWT window by composing each frame off screen and copying it to a
 * canvas. init reads the options, takes the canvas colour and size from the first line of the face
 * description, builds the drawing buffers, creates the components from the remaining lines and
 * renders a neutral first frame before starting the Timer. Each Timer tick calls tick, which shows
 * the frame composed on the previous tick, can dump it to a GIF or JPEG file, resets the buffer to
 * the background and lets every component compute and draw its next frame, layer 0 through 9,
 * inline or in threads. The buttons and the public button actions pause, step, rewind or restart
 * playback by reopening the script files and driving the Timer.
 */
import com.sun.image.codec.jpeg.ImageFormatException;
import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.awt.image.PixelGrabber;
import java.awt.image.WritableRaster;
import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

// Principal class of FacePlayer
public class FacePlayerBody extends Frame implements Timed,ActionListener,WindowListener {

    /**
     * Same as the constructor below with no Parent to call back.
     */
    public FacePlayerBody() {
       this( null );
    }

    /**
     * Builds the window with an empty centre canvas; graphics, components and the Timer only exist
     * once init has run.
     */
    public FacePlayerBody( FrameCallback Parent ) {
       this.Parent = Parent;

       Counter = new SyncCounter();
       AudioCounter = new SyncCounter();
       AnimCurves = new AnimationPars();
       setLayout( new BorderLayout() );
       setTitle( "FacePlayer" );

       canvas = new Canvas();
       add( "Center", canvas );
    }

    public void SetIDs( Vector theIDs )
    {
        AnimCurves.SetIDs( theIDs );
    }
    
    /**
     * Needs Tm, which is only created in FirstNeutralFrame, so this and the other timer methods
     * require a completed init.
     */
    public void TimerPause()
    {   
        Tm.Pause();
        pause = true;
    }
    public void TimerContinue()
    {
        Tm.Continue();
        pause = false;
    }
    /**
     * Raises onestep only around OneTick so tick renders one frame even while paused; tick is
     * synchronized, so a tick running in parallel sees a consistent flag.
     */
    public void nextFrame()
    {
        onestep = true;
        Tm.OneTick();
        onestep = false;
    }


    public void addStartStopButtons()
    {  if( CommonStaticVars.UserLevel == 4 ) System.out.println("FacePlayerBody addStartStop");
       // The frame is the scaled drawing area plus 10 pixels; with width 1000 and scale 1.0 it is
       // 810 wide.
       int wd2 = width - 2*100 + 10;// width of scrollbar region
       int ht2 = height - 100;
       wd2 = (int)((double)wd2*ComponentSuper.animScale);
       // Adds 100 pixels of height for the buttons, so with height 720 and scale 1.0 the frame is
       // 620 + 100 = 720 high.
       ht2 = (int)((double)ht2*ComponentSuper.animScale + 100.0); // add room for the button panel
       setSize( wd2,ht2 );    
       
       Panel buttonPanel = new Panel();
       buttonPanel.add( F_Time );   
       buttonPanel.add( Start );
       buttonPanel.add( SingleStep );
       buttonPanel.add( Pause );
       buttonPanel.add( Continue );
       buttonPanel.add( Stop );
       add( "South", buttonPanel );
       
       show();
       doLayout();
       
       Start.addActionListener(this);
       SingleStep.addActionListener(this);
       Stop.addActionListener(this);
       Pause.addActionListener(this);
       Continue.addActionListener(this);
       
       addWindowListener( this );
    }
    /**
     * Needs width and height from init; returns false after showing a dialog if any buffer or
     * graphics context cannot be created, and init then stops.
     */
    public boolean initGraphics() {
       int wd2 = width - 2*100 + 10;
       int ht2 = height - 100;
       wd2 = (int)((double)wd2*ComponentSuper.animScale);
       // Only 30 pixels are added here because there is no button panel yet; addStartStopButtons
       // resizes the frame when it adds one.
       ht2 = (int)((double)ht2*ComponentSuper.animScale + 30.0);
       setSize( wd2,ht2 );    
       if( CommonStaticVars.UserLevel == 4 )  System.out.println("FacePlayerBody animScale "+ComponentSuper.animScale);
       // The window is shown before createImage and getGraphics are called, because AWT returns
       // null from them for a component that is not displayable.
       show();

       // The composed frame is the drawing area without the 200 pixel margin in width and 100 in
       // height, scaled: width 1000, height 720 and scale 1.0 give 800 x 620.
       Im = createImage( (int)( (double)(width-2*100)*ComponentSuper.animScale ), (int)( (double)(height-100)*ComponentSuper.animScale ) );
	   if( Im == null ) {
	      ErrDialog Err2 = new ErrDialog( this, "FacePlayer: cannot create image", false );
	      Err2.show();
	      return false;
	   }
	   GrIm = null;
	   GrIm = Im.getGraphics();
	   if( GrIm == null ) {
	      ErrDialog Err = new ErrDialog( this, "FacePlayer: cannot obtain Graphics context for image", false );
	      Err.show();		 
	      return false;
	   }

       // BackGrIm has the same size as Im because each tick copies it over Im at 0,0 to start a
       // new frame.
       BackGrIm = createImage( (int)( (double)(width-2*100)*ComponentSuper.animScale ), (int)( (double)(height-100)*ComponentSuper.animScale ) );
	   if( BackGrIm == null ) {
	      ErrDialog Err2 = new ErrDialog( this, "FacePlayer: cannot create background image", false );
				Err2.show();
	      return false;
	   }
	   BackGrGrIm = null;
	   BackGrGrIm = BackGrIm.getGraphics();
	   if( BackGrGrIm == null ) {
	      ErrDialog Err = new ErrDialog( this, "FacePlayer: cannot obtain Graphics context for Background image", false );
	      Err.show();		 
	      return false;
	   }

	   GrScr = null;
	   GrScr = canvas.getGraphics();
	   if( GrScr == null ) {
	      ErrDialog Err = new ErrDialog( this, "FacePlayer: cannot obtain Graphics context for canvas ", false );
	      Err.show();		 
	      return false;
	   }
	   return true;
	}

    public void SetIntegrated()
	{
    	integrated_mode = true;
    	AnimCurves.SetIntegrated();
	}
	
    /**
     * Parses options into paths and flags; unknown arguments are ignored, a later repeat of an
     * option overrides the earlier one, and a missing value or unopenable file returns false after
     * a dialog.
     */
    public boolean readArgs( String args[] ) {
       FaceDescr = null;
       AnimParamVals = null;
	   // argcnt1 is the last index, so argcnt >= argcnt1 below means the option has no following
	   // value.
	   int argcnt1 = args.length - 1;
       Face = null;
       Script = null;
       AudioScript = null;

	   for( int argcnt = 0; argcnt <= argcnt1; argcnt++ ) {
	      if( args[argcnt].equals( "-l" ) ) {
	             if( argcnt >= argcnt1 ) {
	                ErrDialog Err = new ErrDialog( this, "Error, User level argument missing", false );
	                Err.show();		 
	                return false;
	             }
	             CommonStaticVars.UserLevel = Format.atoi( args[++argcnt] );
	             System.out.println( "Userlevel "+CommonStaticVars.UserLevel );
		  }
	      else if( args[argcnt].equals( "-f" ) ) {
	             if( argcnt >= argcnt1 ) {
	                ErrDialog Err = new ErrDialog( this, "Error, Model description file argument missing", false );
	                Err.show();		 
	                return false;
	             }
	             // Options give base names only: the directory prefix and the extension (.dat
	             // here, .amov and .smov below) are added.
	             Face = "./Faces/"+args[++argcnt];
                 System.out.println( "FAcePlayerBody Facefile "+ Face);
	             
						   try {
								FaceDescr = new BufferedReader( new FileReader( Face+".dat" ) );
						   }
						   catch( IOException exc )   {
							   ErrDialog Err = new ErrDialog( this, "Error, cannot open model description file: "+ Face, false);
							   Err.show();		 
							   return false;
						   }
		  }
	      else if( args[argcnt].equals( "-s" ) ) {
	             if( argcnt >= argcnt1 ) {
	                ErrDialog Err = new ErrDialog( this, "Error, Animation script file argument missing", false );
	                Err.show();		 
	                return false;
	             }
	             Script = "./Movies/"+args[++argcnt];
	             
						   try {
								AnimParamVals = new BufferedReader( new FileReader( Script+".amov" ) );
						   }
						   catch( IOException exc ) {
							   ErrDialog Err = new ErrDialog( this, "Error, cannot open animation script file "+Script, false);
							   Err.show();		 
							   return false;
						   }
		  }
	      else if( args[argcnt].equals( "-a" ) ) {
	             if( argcnt >= argcnt1 ) {
	                ErrDialog Err = new ErrDialog( this, "Error, audio script file argument missing", false );
	                Err.show();		 
	                return false;
	             }
	             AudioScript = "./Sounds/"+args[++argcnt];
	             
						   try {
								AudioValues = new BufferedReader( new FileReader( AudioScript+".smov" ) );
						   }
						   catch( IOException exc ) {
							      ErrDialog Err = new ErrDialog( this, "Error, cannot open audio script file", false );
							      Err.show();		 
								  return false;
						   }
		 }
	      else if( args[argcnt].equals( "-d" ) || args[argcnt].equals( "-dg" ) ||
		           args[argcnt].equals( "-dj" )                                ) {
	             if( argcnt >= argcnt1 ) {
	                ErrDialog Err = new ErrDialog( this, "Error, image-dump file argument missing", false );
	                Err.show();		 
	                return false;
	             }
		     // "-dj" dumps JPEG files while "-d" and "-dg" dump GIF files; all of them take the
		     // base name that follows.
		     if( args[argcnt].equals( "-dj" ) ) 
		       JpegDump = true;
		     else
		       JpegDump = false;
	             ImageDump = "./AnimDump/"+args[++argcnt];
		  }
	      else if( args[argcnt].equals( "-e" ) ) {
	             if( argcnt >= argcnt1 ) {
	                ErrDialog Err = new ErrDialog( this, "Error, scale argument missing", false );
	                Err.show();		 
	                return false;
	             }
	             ComponentSuper.setAnimScale( new Double( args[++argcnt] ) );
		  }
	      else if( args[argcnt].equals( "-n" ) ) 
		     {
                 DontSync = true;
		     }
	      else if( args[argcnt].equals( "-t" ) ) 
		     {
                 UseThreads = true;
		     }		
	   }

       // Face and animation script are mandatory; audio, dumping, scale and the flags are
       // optional.
       if( Face == null ) {
          ErrDialog Err = new ErrDialog( this, "Error, Model description file argument missing", false );
          Err.show();		 
          return false;
       }

       if( Script == null ) {
          ErrDialog Err = new ErrDialog( this, "Error, Animation script file argument missing", false );
          Err.show();		 
          return false;
       }

       return true;
    }

    /**
     * Reads the script and creates one component per remaining face description line, then primes
     * audio and bakes all static components into the background buffer.
     */
    public boolean initAnim() {
	   // The returned frame duration is the period later given to the Timer.
	   FrameDuration = AnimCurves.init( AnimParamVals );
	
       // FaceDescr is positioned after its first line, which init consumed for colour and size, so
       // only component lines reach ArgsFromFaceDescr.
       ArgsFromFaceDescr Args = new ArgsFromFaceDescr( FaceDescr, CompObjs );
       
       while( Args.nextLine() ) {
          CompObjs.AddObjectAndRun(
          Im,         
	      canvas,
	      Args.whichClass,
	      Args.Vs, 
		  Args.background, 
		  Args.layer, 
		  Args.CuPd, 
		  Args.Org, 
		  Args.AnimOrg, 
		  Args.Outl, 
		  Args.Hole, 
		  Args.DA, 
		  Counter, 
		  AnimCurves, 
		  CompObjs, 
		  Args.Args.size() == 0 ? null: Args.Args,	
		  UseThreads
	      );
       }
       // Runs after all components exist, since coupled control point tables can refer to
       // components defined on later lines.
       CompObjs.processCoupledCPTbls();

       Args.dispose();
       if( AudioValues != null) {
          AudioManager = new AudioPlayerManager( AudioValues, AnimCurves, AudioLock,  AudioCounter );
          AudioManagerThread= new Thread( AudioManager );
       }
	       
       if( AudioManager != null )
	   {
		   // The audio thread counts AudioCounter down from 1 when its fragment is done; waiting
		   // for zero here keeps the first fragment from overlapping the first frame.
		   AudioCounter.set( 1 );		
		   AudioManagerThread.start(); //spawn 1st sound player 
	       // Wait until sound player is done in order to 
           // prevent parallelism in first audio fragment 
	       synchronized( AudioCounter ) { AudioCounter.waitforzero();}
	       // The empty synchronized block cannot enter until AudioLock is free, so this waits for
	       // the audio thread to leave its locked section.
	       synchronized( AudioLock ) {;}
	   }

       // clear Canvas
       GrIm.setColor( CanvasColor );
       // Both buffers are cleared to the colour from the face description before anything is
       // drawn; BackGrIm is filled with Im's size since both were created alike.
       GrIm.fillRect( 0, 0 , Im.getWidth(this), Im.getHeight(this) );
       GrIm.setColor( getForeground() );

	   // clear background buffer
	   BackGrGrIm.setColor( CanvasColor );
       BackGrGrIm.fillRect( 0, 0 , Im.getWidth(this), Im.getHeight(this) );
       BackGrGrIm.setColor( getForeground() );

       // Draw the components set to back and the Implicit Backgrounds.
	   // Cannot draw Implicit Backgrounds to Background Image before 
	   // BackGrIm was cleared with CanvasColor.
		for( int layer = 0; layer <= 9; layer++ ) {
          // Walking indices downward keeps removeElementAt from shifting elements not yet visited;
          // layer 0 is drawn first so higher layers end up on top.
          for( int i = CompObjs.GetCompNr()-1; i >= 0; i-- ) {
              if( ((ComponentSuper)CompObjs.CompObjsVect.elementAt(i)).getLayer() == layer &&
				   ((ComponentSuper)CompObjs.CompObjsVect.elementAt(i)).isSetToBack() ) {
				  if( CommonStaticVars.UserLevel == 4 ) System.out.println("FacePlayerBody: draw to backgr case 1");
                  ((ComponentSuper)CompObjs.CompObjsVect.elementAt(i)).drawToImage( BackGrIm );
              
								  if( UseThreads ) {
		                              // Removing a component's thread and lowering ThreadInd and
		                              // the layer's member count keeps the thread bookkeeping
		                              // equal to the component list.
		                              CompObjs.Thrds.removeElementAt(i);
		                              CompObjs.ThreadInd--;
		                              CompObjs.ThrGroupMemberCnt[layer]--;
								  }
                                  // Components baked into the background are removed, so they are
                                  // never processed or drawn again per frame.
                                  CompObjs.CompObjsVect.removeElementAt(i);
              }
          }
       }

	   // A second pass for implicit backgrounds, drawn over the set-to-back components already in
	   // BackGrIm.
	   for( int layer = 0; layer <= 9; layer++ ) {
          for( int i = CompObjs.GetCompNr()-1; i >= 0; i-- ) {
              if( ((ComponentSuper)CompObjs.CompObjsVect.elementAt(i)).getLayer() == layer &&
				   ((ComponentSuper)CompObjs.CompObjsVect.elementAt(i)).isImplicitBackground() ) {
				  if( CommonStaticVars.UserLevel == 4 ) System.out.println("FacePlayerBody: draw to backgr case 1");
                  ((ComponentSuper)CompObjs.CompObjsVect.elementAt(i)).drawToImage( BackGrIm );
              
								  if( UseThreads ) {
		                              CompObjs.Thrds.removeElementAt(i);
		                              CompObjs.ThreadInd--;
		                              CompObjs.ThrGroupMemberCnt[layer]--;
								  }
                                  CompObjs.CompObjsVect.removeElementAt(i);
              }
          }
       }


 	   return true;
	}

    public void windowOpened( WindowEvent e ) {}
    public void windowClosing( WindowEvent e ) 
           { 
           	    // Closing the window ends the whole process, not only this frame.
           	    System.exit( 0 );
           }
    public void windowClosed( WindowEvent e ) 
           { 
           		System.exit( 0 );
           }
    public void windowIconified( WindowEvent e ) {}
    public void windowDeiconified( WindowEvent e ) {}
    public void windowActivated( WindowEvent e ) {
          repaint();
		  if( CommonStaticVars.UserLevel == 4 )  System.out.println( "FacePlayerBody Window Activated" ); 
	  }
    public void windowDeactivated( WindowEvent e ) {
          repaint();
		  if( CommonStaticVars.UserLevel == 4 )  System.out.println( "FacePlayerBody Window DeActivated" );
	  }

    /**
     * Overridden so AWT does not clear the window before paint, which would flicker between
     * frames.
     */
    public void update(Graphics g) {
         paint( g );
    }

    public void paint(Graphics g){
       // Before init finishes the buffers and GrScr may not exist, so painting does nothing.
       if( InitDone )
          imToScreen( firstim );
    }
    
    /**
     * Dispatches by event source; SingleStep with false steps from the current position, and the
     * script time returned by Pause is only logged.
     */
    public void actionPerformed( ActionEvent ae ){

		if( ae.getSource().equals( Start ) ) 
		    StartButtonAction();
		else if( ae.getSource().equals( SingleStep ) ) 
			SingleStepButtonAction( false );
		else if( ae.getSource().equals( Pause ) ) 
		{
			int msec = PauseButtonAction();
		    if( CommonStaticVars.UserLevel == 4 )  System.out.println( "FacePlayerBody PauseButtonAction "+msec );
		}
		else if( ae.getSource().equals( Continue ) ) 
			    ContinueButtonAction();
		else if( ae.getSource().equals( Stop ) ) 
			    StopButtonAction();
	}
	
    /**
     * Composes the first frame from the background and all remaining components, prepares each
     * component, shows it, creates the Timer and renders one step.
     */
    public void FirstNeutralFrame() {
        int
        lays;   // layer
	       
        // Starting from the baked background means only the dynamic components need drawing on
        // top.
        GrIm.drawImage(BackGrIm,0,0,null);//create starting image with implicit background
        
        //copy components to new image displayed first
        for( lays = 0; lays <= 9; lays++ ) {		
            for( int i = CompObjs.GetCompNr()-1; i >= 0; i-- ) {
               if( ((ComponentSuper)CompObjs.CompObjsVect.elementAt(i)).getLayer() == lays )
					   ((ComponentSuper)CompObjs.CompObjsVect.elementAt(i)).drawToImage( Im );
			}
        }
        if(UseThreads)
		{
            // Each component thread is expected to count Counter down once; waiting for zero means
            // every thread has done its first pass before the frame is shown.
            Counter.set(CompObjs.ThreadInd);					
            for(int i =0; i < CompObjs.ThreadInd; i++)
            {				    
                 ((Thread)CompObjs.Thrds.elementAt(i)).start();				    
			}			
			synchronized( Counter )   	  { 	 Counter.waitforzero(); } 
		    // Entering each layer's group lock once waits until no thread still holds it.
		    for( lays = 0; lays < 10; lays++ )	    
                synchronized( CompObjs.ThrdGrpLcks[lays] ) {}
		}
		else
		{
            int CompNr = CompObjs.GetCompNr();  
		    // Without threads the per-component hash tables are built here in order.
		    for( int i = 0; i < CompNr; i++ ) 
			   ((ComponentSuper)CompObjs.CompObjsVect.elementAt(i)).makeHashTable();
        
		} 
	    // In threaded mode firstim is true, so this shows the copy of the neutral frame made on
	    // the first imToScreen call.
	    imToScreen( firstim );

	    Tm = new Timer( this, FrameDuration, Counter, DontSync );

		// Renders one step so Im holds the first script frame before playback begins.
		nextFrame();     
    }
   
    /**
     * Reopens the animation and audio scripts from their start and resets the components; returns
     * false after a dialog if a file cannot be opened.
     */
    public boolean RewindMovieFiles()	
    {
		if( CommonStaticVars.UserLevel == 4 )
					 System.out.println( "FacePlayerBody Script "+Script );
        //anim params
        try { if( AnimParamVals != null ) AnimParamVals.close(); } catch( IOException exc ) {}
		try		{			 
             AnimParamVals = new BufferedReader( new FileReader( Script+".amov" ) );
		}
		catch( IOException exc ) {
				ErrDialog Err = new ErrDialog( this, "Error, cannot open animation script file", false);
				Err.show();		 
				return false;
		   }
		// Re-initialising AnimCurves with the new reader restarts script time and refreshes the
		// frame duration.
		FrameDuration = AnimCurves.init( AnimParamVals );

		//sound params
		if( AudioValues != null)
		{ 
			try { AudioValues.close(); } catch( IOException exc ) {}
			try   {        					
					 AudioValues = new BufferedReader( new FileReader( AudioScript+".smov" ) );
			}
			catch( IOException exc )   {
					   ErrDialog Err = new ErrDialog( this, "Error, cannot open audio script file", false);
					   Err.show();		 
					   return false;
				  }

         // reset action to be performed by audio manager thread 			
		 AudioManager.resetaudio( AudioValues );
		}
		// Components are reset last so their state matches the restarted script.
		CompObjs.resetComps();
        return true;
    }
    /**
     * The Timer already runs after init, so the first press only sets started and ticks begin
     * rendering; later presses pause if needed, rewind and continue from the beginning.
     */
    public void StartButtonAction() {
	    if( CommonStaticVars.UserLevel == 4 )  System.out.println( "FacePlayerBody StartButton" );
		firstim = false; 
		// Resets the frame counter shown in F_Time.
		F_cnt = 0;
		if(started)
		{
		    if( CommonStaticVars.UserLevel == 4 )  System.out.println( "FacePlayerBody   Restart");
			if(!pause)
		        PauseButtonAction();
            if(! RewindMovieFiles()) return;
            // As init does, frame 0 is composed without sound, so the ticks that follow read the
            // sound script in step with the animation script.
            started = false;
            nextFrame();
            started = true;
	        ContinueButtonAction();
		}	
        else started = true;
	}
    
	/**
	 * Returns 1 after rewinding or -1 if a script file cannot be reopened; playback stays paused
	 * either way.
	 */
	public int RewindButtonAction()
    {
    	TimerPause();
    	if(!RewindMovieFiles())
    	  return -1;
    	else
    	  return 1;
    }
    
	/**
	 * Renders one frame and returns the script time; with atBegin true, or when the script has no
	 * frames left, it first rewinds and so shows the first frame.
	 */
	public int SingleStepButtonAction( boolean atBegin )
    {
		firstim = false;
		if( atBegin ) {
		     TimerPause();
		     if(! RewindMovieFiles()) return -1;	
	         nextFrame();     
		     imToScreen( firstim );
		}
		else
			if( !AnimCurves.moreFramesPresent() ) {
				TimerPause();
				if(! RewindMovieFiles()) return -1;	
				nextFrame();     
				imToScreen( firstim );
			} else {
				if( !pause ) TimerPause();
		        nextFrame();     
		        imToScreen( firstim );
			}
		// Returns -1 only when rewinding failed, otherwise the script time after the step.
		return AnimCurves.getScriptTime();
    }
    
   	public int PauseButtonAction()
    {
		if( CommonStaticVars.UserLevel == 4 )
					System.out.println( "FacePlayerBody Pause clicked\n" );
        TimerPause();
        return AnimCurves.getScriptTime() ;
    }
    
    /**
     * When playback never started it rewinds first, so the first Continue plays from the
     * beginning.
     */
    public void ContinueButtonAction()
    {
		if( CommonStaticVars.UserLevel == 4 )
					System.out.println( "FacePlayerBody Continue clicked\n" );
		if(!started)
		{
		    if( CommonStaticVars.UserLevel == 4 )
						System.out.println( "FacePlayerBody ContinueButtonAction true" );
	        RewindMovieFiles();
	        firstim = false;
	        started = true;
			TimerContinue();
		}
		else
		{
		    if( CommonStaticVars.UserLevel == 4 )
					System.out.println( "FacePlayerBody ContinueButtonAction false" );
			TimerContinue();
		}
	    pause = false;
	}	
		
    /**
     * Closes the window before stopping the Timer.
     */
    public void StopButtonAction()
    {
      	dispose();
      	Tm.stop();
    }

    /**
     * Pauses and renders one frame from a single script line given by the caller instead of the
     * script file.
     */
    public void Snapshot(String IndicationString)
      {
	    if( CommonStaticVars.UserLevel == 4 ) 
				     System.out.println( "FacePlayerBody Snapshot "+IndicationString   );
         firstim = false;
		 if( !pause ) TimerPause();
	     AnimCurves.setOneLine( IndicationString );
	     nextFrame();     
		 imToScreen( firstim );
      }
         
	
	/**
	 * Set only at the end of init; paint does nothing until then.
	 */
	private boolean InitDone = false;
	protected Timer Tm;
	private int FrameDuration = 0;
	private boolean started   = false;
	private boolean onestep   = false;
	private boolean pause   = false;
    /**
     * Set on a tick whose frame was not composed, so the next tick does not show the stale buffer.
     */
    private boolean image_to_be_skipped = false; // indicates that 'Graphics'-part of image was skipped
    protected boolean DontSync = false;
    protected boolean UseThreads = false;
    /**
     * True only in threaded mode from init until the first user action; then imToScreen shows the
     * saved neutral frame instead of Im.
     */
    private boolean firstim = false;
	private Color CanvasColor = Color.yellow;
	protected Canvas canvas 		  = null;   
    private Graphics GrScr 			  = null;
    /**
     * Im is the frame being composed; it is copied to the canvas through GrScr and into dump
     * files.
     */
    private Image Im           		  = null;
    private Graphics GrIm      		  = null;
    /**
     * BackGrIm holds the cleared canvas plus all set-to-back and implicit background components;
     * each composed frame starts as a copy of it.
     */
    private Image BackGrIm    		  = null;
    private Graphics BackGrGrIm       = null;
    /**
     * FirstIm is a copy of Im made on the first imToScreen call.
     */
    private Image FirstIm 			  = null;
    private Graphics FirstGrIm    	  = null;
	protected SyncCounter Counter     = null; //Synchronization of the animation threads
	private SyncCounter AudioCounter     = null;
	protected AnimationCurves AnimCurves;  
    // component manager class
    private ComponentThreadObjects CompObjs = new ComponentThreadObjects();
    //javaIO data files
    protected BufferedReader FaceDescr  =  null;
    protected BufferedReader AnimParamVals=  null;
    protected BufferedReader AudioValues =  null;
    private AudioPlayerManager AudioManager = null;
    private Thread AudioManagerThread = null;
    // For dumping images to files
    private String ImageDump = null;
    private boolean JpegDump = false;
    /**
     * Counts dumped frames and numbers the dump files.
     */
    private int DumpCnt = 0;
    private GifEncoder GE=null;

	private Lock AudioLock = new Lock(); 
    /**
     * Replaced in init by the size from the face description or by 1000 x 720.
     */
    private int width  = 1000;
    private int height = 950;
	private int alphamask = 0;
    protected String Face = null;
    protected String Script       = null;
    private String AudioScript       = null;
     
	Button Start         = new Button( "Start" );
	Button SingleStep         = new Button( "SingleStep" );
	Button Pause      = new Button( "Pause" );
	Button Continue      = new Button( "Continue" );
	Button Stop          = new Button( "Exit" );
	Label F_Time         = new Label();
	/**
	 * Frames shown while started and not paused, displayed in F_Time.
	 */
	int F_cnt = 0;
	
	protected FrameCallback Parent = null;
	private boolean integrated_mode = false;
	
	/**
	 * Checks that the default toolkit uses a direct colour model and that the default RGB model
	 * keeps alpha in the top byte, 0xFF000000.
	 */
	private void ColorCheck() {
	   if( !(Toolkit.getDefaultToolkit().getColorModel() instanceof DirectColorModel) ) {
	      ErrDialog Err = new ErrDialog( this, "FacePlayer error:  no Direct colormode", false );
	      Err.show();
           return;
	   }
 	   alphamask = ((DirectColorModel) ColorModel.getRGBdefault()).getAlphaMask();
	   if( alphamask != 0xFF000000 ) {
	      ErrDialog Err = new ErrDialog( this, "FacePlayer error:  Wrong aplhamask value", true );
	      Err.show();
	   }
	}
    /**
     * Converts an AWT image to a BufferedImage and writes it as JPEG to outstr with the com.sun
     * codec; failures are only printed.
     */
    private void JPEGEncoder(Image im, FileOutputStream outstr) {
    BufferedImage bi = null;
    int w = im.getWidth(this);
    int h = im.getHeight(this);
    
    bi = new BufferedImage(w,h,BufferedImage.TYPE_3BYTE_BGR);
    if(bi == null) System.out.println("JPEGEncoder Error creating BufferedImage");

     
    WritableRaster ra = bi.getRaster();
    if(ra == null) System.out.println("JPEGEncoder Error creating Raster");
    

    // PixelGrabber with an int array delivers packed default RGB pixels, one int per pixel in
    // row-major order.
    int[] pixels = new int[w*h];
    PixelGrabber gr = new PixelGrabber(im, 0, 0, w, h, pixels, 0, w);
    try { 
        gr.grabPixels(); }
        catch(InterruptedException e) {System.out.println( "JPEGEncoder grabPixels() interrupt error");
    }
    // split packed RGB into separate samples
    int[] pxl = new int[3*w*h];
    // Alpha is dropped: 0xFF336699 becomes samples 0x33, 0x66, 0x99.
    for(int i = 0; i < w*h; i++) {
        pxl[3*i] = (pixels[i] >> 16) & 0xFF;
        pxl[3*i + 1] = (pixels[i] >> 8) & 0xFF;
        pxl[3*i + 2] = pixels[i] & 0xFF;
    }
    
    // The raster addresses its bands as red, green, blue, so the triplets go in directly even
    // though TYPE_3BYTE_BGR stores the bytes in reverse order.
    ra.setPixels(0, 0, w, h, pxl);
    
    try {
        JPEGImageEncoder je = JPEGCodec.createJPEGEncoder( outstr);
        je.encode(bi);
    }
    catch(IOException e) {System.out.println("JPEGencode IOException");
    }
    catch(ImageFormatException e) {System.out.println("JPEGencode ImageFormatException");
    }
    }
	public Double getCoordOfCP(String CPName, boolean which) {
		return CompObjs.getCoordOfCP( CPName, which);
	}
	
	private int idleCnt=0;
    /**
     * Called by the Timer each period, or once by nextFrame; shows the frame composed on the
     * previous tick, optionally dumps it, then composes the next frame into Im.
     */
    public synchronized void tick( Timer Tm, SyncCounter Counter, int t, boolean synchLost ) {
	    int lays, i, len;
	    
        boolean ImagesNeeded = AnimCurves.moreFramesPresent();
        // Counts idle ticks (finished script, not started, or paused without a step) and repaints
        // every 25 of them to restore the window.
        if(!ImagesNeeded || !started || (pause && !onestep))
        {
	       // repaint now and then while idle
	       if(idleCnt == 25) {
		       idleCnt = 0;
		       repaint();
	       }
	       idleCnt++;
		}
	    if(ImagesNeeded && (!pause || onestep) )
	    {
        	// Mouse motion listeners are removed while a frame is made and added back on idle
        	// ticks.
        	if(Parent != null) Parent.evtRemoveMouseMotionListeners();

	        AnimCurves.setTicks( t );
		    // When dumping, no frame may be skipped, so lost synchronisation is ignored and every
		    // frame is composed and written.
		    if( ImageDump != null) synchLost = false; 
	        AnimCurves.setSkip( synchLost );
	        if( synchLost )
			   System.out.println( "FacePlayerBody FacePlayer: Graphics skipped" );
	        
			if( CommonStaticVars.UserLevel == 4 ) 
							System.out.println( "FacePlayerBody -=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=FacePlayer Tick "+t );

            if( !started && !onestep ) {
                if( CommonStaticVars.UserLevel == 4 )
                    System.out.println( "FacePlayerBody Tick exited: started == false "+t );
                if(Parent != null) Parent.evtAddMouseMotionListeners();
                return;
            }

            if( started || onestep ) {
			   // Shows what the previous tick composed, so the screen is one tick behind the
			   // script.
			   if( !image_to_be_skipped ) imToScreen( firstim );

			   if (ImageDump != null) {	
			   		String nm;
			   			
				    DumpCnt++;
				    // Four decimal digits of the count go into the name: count 37 gives
				    // base_0037.gif, or .jpeg with -dj.
				    int i1 = DumpCnt%10;
			   		int i2 = (DumpCnt/10)%10;
				    int i3 = (DumpCnt/100)%10;
				    int i4 = (DumpCnt/1000)%10;
				    
				    if(JpegDump)
				          nm = ImageDump+"_"+i4+i3+i2+i1+".jpeg";
				    else
				       nm = ImageDump+"_"+i4+i3+i2+i1+".gif";
				    System.out.println("Dump to "+nm);
	 		   		FileOutputStream outst = null;
					try {
						 outst= new FileOutputStream( nm);
					}
					catch( IOException e )
						 { System.out.println( "OutStream not opened" ); }
					// Im is dumped before it is reset to the background below, so the file holds
					// the shown frame.
					if( outst != null ) {
					  if(JpegDump) 
					    JPEGEncoder( Im, outst );
					  else {
					   try {GE = new GifEncoder( Im, outst );
					        GE.encode();
					   }
                       catch( IOException e ) { System.out.println( "GifEncoder IOException"+e.getMessage() );}
					  }
					  try { outst.close(); } catch( IOException e ) { System.out.println( "OutStream not closed" ); }
					}
					if( CommonStaticVars.UserLevel == 4 )
									if ( outst == null )
									    System.out.println( "FacePlayerBody OutStream null");
									else
 									    System.out.println( "FacePlayerBody OutStream  not null");
			   }

                // On lost synchronisation Im is left as is and the next tick does not show it, so
                // components can catch up on timing without a redraw.
                if( !synchLost ) {
                    GrIm.drawImage( BackGrIm,0,0,null );
                    GrIm.setColor( getForeground() );
                    image_to_be_skipped = false;
                }
                else
                    image_to_be_skipped = true;
	        } 
	        
	        
		    if( started && AudioManager != null ) 
		    { 
		       // Audio is released before the layers are drawn so it plays alongside drawing; the
		       // wait after the loop joins it again.
		       AudioCounter.set( 1 );		
		       AudioLock.NOTIFY();
		    }
	       
		    for( lays = 0; lays <= 9; lays++ )	
		    {
               if( !UseThreads )
			   {
					len = CompObjs.GetCompNr();
					// All components of a layer compute their next frame before any of them draws.
					for( i = len-1; i >= 0; i-- ) {
					   if( ((ComponentSuper)CompObjs.CompObjsVect.elementAt(i)).getLayer() == lays )
						   ((ComponentSuper)CompObjs.CompObjsVect.elementAt(i)).processnextframe();
				    }
					for( i = len-1; i >= 0; i-- ) {
					   if( ((ComponentSuper)CompObjs.CompObjsVect.elementAt(i)).getLayer() == lays )
						   ((ComponentSuper)CompObjs.CompObjsVect.elementAt(i)).drawnextframe();
					}
               }
			   else // UseThreads
			   {
				   int	nrThreadsInGroup =  CompObjs.ThrGroupMemberCnt[lays];
                   if( CommonStaticVars.UserLevel == 4 )
									    System.out.println( "FacePlayerBody RunAni rank "
													   +lays+
						                               "  sz "+nrThreadsInGroup);
			       if( nrThreadsInGroup > 0)
				   {
				     // The layer's threads are released through its group lock and each counts
				     // Counter down; waiting for zero and then passing the lock keeps layer n+1
				     // from starting before layer n is finished.
				     Counter.set( nrThreadsInGroup	);
				     CompObjs.ThrdGrpLcks[lays].NOTIFY();
				     synchronized( Counter )   		 { 	 Counter.waitforzero(); } 
				     synchronized( CompObjs.ThrdGrpLcks[lays] ) {}

		           }
			   }
	        } // for lays
		    if( AudioManager != null ) {
					synchronized( AudioCounter )   		 { 	 AudioCounter.waitforzero(); } 
		    		synchronized( AudioLock ) {;}
				}         
	        // Parent's cursor advances only on Timer ticks, not on single steps.
	        if(!onestep && Parent != null) Parent.stepCurs();
		} else if(Parent != null) Parent.evtAddMouseMotionListeners();
    }

    /**
     * Setup order matters: the options open the files, the face description's first line gives
     * colour and size, then buffers, components and the first frame are built before the Timer
     * starts.
     */
    public boolean init( String args[] ) {
      
	   if(! readArgs( args ) ) return false;
	   // Threaded mode shows the saved neutral frame until the user acts.
	   if( UseThreads )
		   firstim = true;
	   else
		   firstim = false;
	   
	   //set canvas background color
       String		buffer;
	   int col, Col, count, firstSpace, next, len, wd = 0, ht = 0;
       try { 
				buffer = FaceDescr.readLine();
		 }
		 catch( IOException exc ) {
			   ErrDialog Err = new ErrDialog( this, "Error, cannot read background color from face description", false );
			   Err.show();		 
			   return false;
		 }
	   col = 0;
	   // The first line is "<color>" or "<color> <width> <height>"; with "16777215 800 600" the
	   // colour is the text before index 8, and the width is read between indexes 8 and 12.
	   count = buffer.indexOf( " ", col );
	   firstSpace = count;
	   
	   if( count == -1 ) count = buffer.length();
	   Col = Format.atoi( buffer.substring( col, count ) );		
	   if( CommonStaticVars.UserLevel == 4 )
					System.out.println( "FacePlayerBody CL "+Col );
	   // The integer is read as 0xRRGGBB with full alpha.
	   CanvasColor = new Color(
						 Col
					 );
		
	   // optional canvas dimensions follow the color: "<color> <width> <height>"
	   if( firstSpace > 0 ) {       
		   next = buffer.indexOf( " ", count+1 );  
		   if( next != -1 ) {      
		      if( next > firstSpace ) {      
				 wd = Format.atoi( buffer.substring( firstSpace, next ) );
			  }       
			  if( wd > 0 ) {     
				 len = buffer.length();
				 if( len > next ) {     
					ht = Format.atoi( buffer.substring( next, len ) );
				 } 
			  }    
		   } 
	   }
	   // Both dimensions must be positive, otherwise the 1000 x 720 default is used.
	   if( wd > 0 && ht > 0 ) {
		   width = wd;
		   height = ht;
	   } else { 
		   width = 1000;
		   height = 720;
	   }
	
	   // Dimensions below 400 or 200 become 401 or 201, keeping the scaled drawing area positive
	   // after the 200 and 100 pixel margins.
	   if( width < 400 ) width = 401;
	   if( height < 200 ) height = 201;
   
	   if( CommonStaticVars.UserLevel == 4 )
					System.out.println("FacePlayerBody width "+width+
						               " height "+height );
	   if( !initGraphics() ) return false;
	   if( !initAnim()	  ) return false;
	   
	   FirstNeutralFrame();
	   Tm.start();
	   InitDone = true;
	   return true;
	}

	/**
	 * On its first call stores a copy of Im in FirstIm, then draws FirstIm when firstim is true,
	 * otherwise draws Im and updates the frame counter.
	 */
	public void imToScreen( boolean firstim ) {
		if( FirstIm == null ) {

		   if( CommonStaticVars.UserLevel == 4 )
		   			 System.out.println( "FacePlayerBody imToScreen create FirstIm");
		   // Created lazily, so FirstIm holds whatever Im contained at the first call; from init
		   // that is the neutral frame.
		   FirstIm = createImage( (int)( (double)(width-2*100)*ComponentSuper.animScale ), (int)( (double)(height-100)*ComponentSuper.animScale ) );
		   if( FirstIm == null ) {
			  ErrDialog Err = new ErrDialog( this, "FacePlayer: cannot create copy of first image", false );
			  Err.show();
		   } 
		   else
 	          FirstGrIm = FirstIm.getGraphics();
		      
		   if( FirstGrIm == null ) {
			  ErrDialog Err = new ErrDialog( this, "FacePlayer: cannot obtain graphics context of first image", false );
			  Err.show();		 
		   } 
		   else
			  FirstGrIm.drawImage( Im, 0, 0, null ); 
		}
		if( firstim ) {
		    GrScr.drawImage( FirstIm, 0, 0, null ); // Draw first image
		}	
		else {
		    GrScr.drawImage( Im, 0, 0, null ); // Draw current image		
		   
		   // Single steps while paused are shown but not counted.
		   if( started && !pause ) {
	        	F_cnt++;
			}
			F_Time.setText( "" + F_cnt );
	        
	   }   
	}
}
