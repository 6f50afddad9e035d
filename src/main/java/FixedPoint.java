/*
 * Extends a plain point with editing flags (frozen, boundary, segment shown), an optional colour
 * override used when drawing its handle, and branch and rotator ids drawn from class-wide
 * counters, so each marked point gets a distinct nonzero id.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

class FixedPoint extends Point implements Cloneable {
 
      public FixedPoint (int a,int b){super(a,b);
				      frozen = false;}
      public FixedPoint (int a,int b,boolean FRZ){super(a,b);
						  frozen = FRZ;}

      public FixedPoint (int a,int b,boolean FRZ, boolean P){super(a,b);
						  frozen = FRZ;
                                                  boundary = P;}
      /**
       * A '+' makes a shown boundary point, '&' a hidden boundary point, '-' a shown non-boundary
       * point, and any other character neither.
       */
      public FixedPoint (int a,int b,boolean FRZ, char s){
	  super(a,b);
	  frozen = FRZ;
          if ((s == '+') || (s == '&')) boundary = true;
	  else boundary = false;
	  if ((s == '+') || (s=='-')) showsegment = true;
          else showsegment = false;
    }
      
 
      public void X(int x){super.x=x;}
      public void Y(int y){super.y=y;}
 
     /**
      * Draws a 5 by 5 square centred on the point shifted by CP, or unshifted when CP is null,
      * into the canvas buffer; a point at (3,4) with CP (100,100) fills from (101,102).
      */
     protected void draw(ControlPoint CP, Canvas c,Color col){ /*draw this thing directly onto 
					    the canvas*/
  	Graphics g;
        int ox=-1,oy=-1,X,Y;

	if (CP != null) {X=CP.x;Y=CP.y;}
	else X=Y=0;

        g = ((FaceCanvas) c).BufferIm.getGraphics();
       
        if (overrideColor != null) g.setColor(overrideColor);
	else g.setColor(col);
 
        g.fillRect(x+X-2,y+Y-2,5,5);
        g.dispose();

     }

      /**
       * Copies every field except overrideColor, so a clone always starts with the default colour.
       */
      public Object clone(){ 
	 FixedPoint FP = new FixedPoint(x,y);  
	 FP.frozen = frozen;
	 FP.boundary = boundary;	
 	 FP.showsegment = showsegment;	
 	 FP.ConnectToSkel = ConnectToSkel;	
	 FP.branchCnt = branchCnt;	
	 FP.idForBranch = idForBranch;
	 FP.idForRotator = idForRotator;
         return FP;
      }


      protected boolean frozen= false;
      protected boolean boundary = false;
      protected boolean showsegment = true;

      protected Color overrideColor = null;
      public boolean isFrozen(){return frozen;}
      public void Freeze(){frozen = true;}
      public void DeFreeze(){frozen = false;}
      public void SwapFreeze(){frozen = ! frozen;}

      public boolean isBoundary(){return boundary;}
      public void SetBoundary(){boundary = true;}
      public void NoBoundary(){boundary = false;}
      public void SwapBoundary(){boundary = !boundary;}

      public boolean isShown(){return showsegment;}
      public void SwapShowSegment(){showsegment = ! showsegment;}
      public void ShowSegmentOn(){showsegment = true;}
      public void ShowSegmentOff(){showsegment = false;}
      public void SetShowSegment(boolean b){showsegment = b;}

      public void setColor(Color c){overrideColor=c;}
      public void setDefaultColor(){overrideColor=null;}

      public int branchCnt = 0;
      public int idForBranch = 0;
      public static int idSeedForBranch = 1; /* 0 means not a branchpoint*/

      public void incBranchCntAndSetId() {setIdForBranch(); branchCnt++;} 
      public void decBranchCnt() { if (branchCnt > 0) branchCnt--;} 

      /**
       * The static seed is shared by all points and only ever incremented, and a point keeps the
       * first id it gets, so repeat calls do not change it.
       */
      public void setIdForBranch(){
	  if (idForBranch == 0) idForBranch =  idSeedForBranch++;
      }

      public int ConnectToSkel = -1;
      public int idForRotator = 0;
      public static int idSeedForRotator = 1; /* 0 means never referenced by a rotator or skeleton*/
      public void setIdForRotator(){
	  if (idForRotator == 0) idForRotator =  idSeedForRotator++;
      }
      /**
       * Sets the id directly, bypassing the seed, so whether ids stay distinct then depends on the
       * caller.
       */
      public void setIdForRotator(int idrot){
	  idForRotator = idrot;
      }
      public int getIdForRotator(){
	 return idForRotator;
      }
      
}
