/**
 * Repeatedly sleeps for interval milliseconds, then calls DoBackUp on the object given to the
 * constructor and prints a message, with no end to the loop. The constructor replaces the field's
 * ten-minute default with AnimEdit.BACKUP_TIME_RATE. An interrupt during the sleep is ignored, so
 * it just brings the next backup forward.
 */
class BackUpTimer extends Thread {
  
  //---------------------------------------------------------
  public BackUpTimer(BackUpInterface obj) {
    //---------------------------------------------------------
    target = obj;
    interval = AnimEdit.BACKUP_TIME_RATE;
    if(AnimEdit.trace > 0)   System.out.println("BackUpTimer created with time rate="+interval);
  }
  
  //---------------------------------------------------------
  public void run() {
    //---------------------------------------------------------
    if(AnimEdit.trace > 0)   System.out.println("BackUpTimer run entered");
    while (true) {
      try   {   Thread.sleep(interval);   }
      catch (InterruptedException e)       {   }
      
      // Evoke the backup process
      target.DoBackUp(); 
      System.out.println("BackUpTimer activated with time rate="+interval);
    }
  }
  
  
  private BackUpInterface target;
  public int interval = 10*60*1000;     // 10 minutes in msec
}
