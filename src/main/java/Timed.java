/**
 *  things that have the tick method are promising they can process timer events
 */ 

interface   Timed
{
  /***
	*  Timer events that the Timer issues for all timer objects at fixed intervals
	* @param d input timer
	* @param Ctr the counted semaphore 
	* @param Tcount real number of elapsed time intervals
	* @param SkipGraphics should I skip Graphics (true reduces load on busy systems)
	*/ 
  void tick(Timer d, SyncCounter Ctr, int Tcount, boolean SkipGraphics );
}
