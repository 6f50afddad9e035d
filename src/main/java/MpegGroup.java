//*****************************************************************************
//*     MpegGroup: Interface def 
//*****************************************************************************
interface MpegGroup
{
 /**
  * MPEGGROUPSpecifier passes the chosen index, or 0 on Discard, and ignores the result.
  */
 public int getMPEGGROUP(int x);
 
}
