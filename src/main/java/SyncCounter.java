/*
 * Counter guarded by its own monitor that lets one thread block in waitforzero until work counted
 * down through decr reaches zero. incr, set and reset never notify, so a waiter is released only
 * by a decr that leaves the count at zero or below.
 */
import java.io.Serializable;

/**
 *  A counter that can be waited uppon
 */ 
public class  SyncCounter   implements Serializable
{
  /**
   *  the value of the counter later to be waited uppon
   */ 
  private int count = 0;
  /**
   * Increment the counter
   */ 
  public synchronized void incr(){
     count++; 
      if(FaceEditor.UserLevel==4)   System.out.println("SyncCounter incr count: "+count+"\n"); 
  }
  public synchronized void set(int c){
     count=c; 
      if(FaceEditor.UserLevel==4)   
     	System.out.println("SyncCounter incr count: "+count+"\n"); 
  }
  public synchronized void reset(){
     count=0; 
  }
  public synchronized void decr()
  {
     count--;
      if(FaceEditor.UserLevel==4) {
        System.out.println("SyncCounter decr count: "+count+"\n"); 
        if(count<0) System.out.println("Error in SyncCounter, count < 0\n"); 
     }
     // notify wakes a single waiting thread; the while loop in waitforzero rechecks the count
     // after each wake.
     if(count<=0)
     notify();
  }
  public synchronized int get(){
      return count; 
  }
  /**
   * wait for the counter to reach zero
   */ 
  public synchronized void waitforzero()
  {
      // Interrupts are swallowed, so the loop simply waits again until the count is zero or
      // negative.
      while(count>0)
        try {
          wait();
      
        }
        catch(InterruptedException ie) { }
  }
}
