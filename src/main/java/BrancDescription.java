/**
 * Holds a branch start index, -1 by default, and a closed flag.
 */
class BrancDescription {  

  BrancDescription( ) { }

  int BranchStart = -1;
  boolean  isBranchClosed = false;

}
