/**
 *  Timer thread that issues tick events at fixed intervals
 */ 
class  Timer  extends Thread 
{
    
    /**
     * Set by Pause. While it is true, run still calls tick every interval but stops recomputing
     * skip_graphics, so the last value is reused.
     */
    private boolean	pauseflg = false; 
	private SyncCounter Counter;
	private boolean DontSync =false;
  	/**
  	 * Daemon thread, so it does not keep the program alive. nosync makes every tick draw graphics,
  	 * however late it is.
  	 */
  	public  Timer(Timed t, int frame_length,SyncCounter Ctr, boolean nosync)
  	{
    	target=t;
    	frame_duration=frame_length;       
    	Counter=Ctr;
    	DontSync=nosync;
      	setDaemon(true);
      	if(FaceEditor.UserLevel==4) 
        System.out.println("Timer created"); 
  	}
  	private boolean Sleep=true;
  	private Timed target;
  	private int frame_duration;
  	private int ticks=0;
	/**
	*  absolute time in milliseconds 
	*/
  	private static long AbsTime=0;
  	/**
	*  timebase milliseconds 
	*/
	private static long TimeBase=0;
  	/**
	*  real time lapse milliseconds 
	*/
	private static int RealTimeLapse=0;
  	/**
	*  desired timelapse 
	*/
	private static int DesiredTimeLapse=0;
  	/**
	*  time left in current graphics intervall 
	*/
	private static int interval=0;
  	/**
	*  skip graphics this iteration 
	*/
	private  boolean skip_graphics   =false;
	/***
	* main timer loop
	*/ 
  	public void run()
  	{
    	ticks=0;   
		TimeBase=System.currentTimeMillis();
   		interval=frame_duration;
      	if(FaceEditor.UserLevel==4) System.out.println("Timer run entered"); 
    	for(;;){ 
    		if(Sleep)
    			try { 
    				Thread.sleep(interval);
    			}
        		catch (InterruptedException e){ }
      		ticks++;
      		RealTimeLapse=(int)(System.currentTimeMillis()-TimeBase);
      		DesiredTimeLapse=ticks*frame_duration;	
			// The next sleep absorbs the lag. With frame_duration 40, tick 3 at 130 ms elapsed
			// gives desired 120, lag 10 and interval 30; running early lengthens the sleep
			// instead.
			interval=frame_duration-(RealTimeLapse-DesiredTimeLapse);
      		// A lag larger than one frame would give a negative interval, so it is clamped to zero
      		// and the next tick follows at once.
      		if(interval<0)  
      			interval=0;
			if(!pauseflg) {
	       		// Graphics are skipped only when the loop is more than a whole frame behind, for
	       		// example lag 50 with frame_duration 40.
	       		if(DontSync) 
    	   			skip_graphics = false;
       			else        
  	     			skip_graphics =(RealTimeLapse-DesiredTimeLapse)>frame_duration;
       		}
          target.tick(this, Counter, ticks,skip_graphics);
    	}
  	}
  	/***
	* Dont ever sleep
	*/
  	public void NoSleep()
  	{
    	// With Sleep false, run ticks back to back without pausing.
    	Sleep=false;
  	} 
  	/***
	* Give a single tick event
	*/
  	public void OneTick()
  	{
    	// Shares ticks with run, so each call also advances the desired elapsed time that run
    	// compares against.
    	ticks++;
      	if(FaceEditor.UserLevel==4) System.out.println("Timer OneTick "+ticks); 
    	target.tick(this, Counter, ticks, false);
  	} 
  	public synchronized void Pause()
  	{     
  		if(FaceEditor.UserLevel==4) System.out.println("Timer.Pause"); 
   		pauseflg=true; 
  	}
  	public synchronized void Continue()
  	{
  		if(FaceEditor.UserLevel==4) System.out.println("Timer.Continue"); 
  	   	pauseflg=false;
  	} 
}
