//***************************************************************************
//Note: Simple lock: WAIT blocks the calling thread until another thread
//      calls NOTIFY; interruptions are ignored
//***************************************************************************
public class Lock
{
 /**
  * Needs the object's monitor, hence synchronized; there is no condition flag, so a NOTIFY issued
  * before WAIT is lost.
  */
 public synchronized void  WAIT()
 { 
  try 
  {wait();}
  catch(InterruptedException e)
  {}
 }
 /**
  * Wakes every thread blocked in WAIT, not just one.
  */
 public synchronized void NOTIFY() 
 { notifyAll();}
}
