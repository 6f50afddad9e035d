/**
 * Holds a selection setting: foreground and background on/off flags, per-layer flags for layers 0
 * to 9 with index 10 meaning "all", a gray-display flag, and slider values. A parallel set of sv_
 * fields lets saveVals and restoreVals snapshot and restore all of these, including all eleven
 * layer entries. The constructor selects layer 0 on both sides.
 */
class SelectionTypeChosen {
    
  public SelectionTypeChosen() {
      
     From_F = true;
     From_B = true; 
     From_F_Layers[0] = true; 
     From_B_Layers[0] = true; 
     // Index 10 is not set here, so "all" starts false from the array default.
     for (int i=1; i<=9; i++) 
           {From_F_Layers[i]=false; From_B_Layers[i]=false;} 
     ForeSliderVal = 0;    
     BackSliderVal = 0;  
     ShowGray = true;   
  }
  
  public void saveVals() {
      
      sv_From_F = From_F;
      sv_From_B = From_B;
      sv_ShowGray = ShowGray;
      sv_ForeSliderVal = ForeSliderVal;
      sv_BackSliderVal = BackSliderVal;
      
      for (int j=0; j<=10; j++) {
          sv_From_F_Layers[j] = From_F_Layers[j];
          sv_From_B_Layers[j] = From_B_Layers[j];
      }
      
  }
  
  public void restoreVals() {
      
      From_F = sv_From_F;
      From_B = sv_From_B ;
      ShowGray = sv_ShowGray;
      ForeSliderVal = sv_ForeSliderVal;
      BackSliderVal = sv_BackSliderVal;
      
      for (int j=0; j<=10; j++) {
          From_F_Layers[j] = sv_From_F_Layers[j];
          From_B_Layers[j] = sv_From_B_Layers[j];
      }
      
  }
  
  /**
   * This forces foreground-only selection. The foreground layer flags are left unchanged.
   */
  public void noBack() {
      From_B = false;
      From_F = true;
      for (int j=0; j<=10; j++) {
          From_B_Layers[j] = false;
      }
  }
    
  public boolean  From_F = true;
  public boolean[] From_F_Layers = new boolean[11];
  public boolean  From_B = true;
  public boolean[] From_B_Layers = new boolean[11];
  public boolean  ShowGray = true;
  public int ForeSliderVal = 0;    
  public int BackSliderVal = 0; 
  
  public  boolean sv_From_F = true;
  public  boolean[] sv_From_F_Layers = new boolean[11];
  public  boolean sv_From_B = true;
  public  boolean[] sv_From_B_Layers = new boolean[11];
  public  boolean sv_ShowGray = true;
  public  int sv_ForeSliderVal = 0;    
  public  int sv_BackSliderVal = 0; 

}
