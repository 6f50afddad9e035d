/**
 * Holds a branch start passed to the constructor, plus flags for closure at its beginning and end,
 * both starting false.
 */
class BranchDescription {  

  public BranchDescription(int dist) { BranchStart = dist;
     isBranchClosedAtBegin = false;
     isBranchClosedAtEnd   = false;}
  int BranchStart = -1;
  boolean  isBranchClosedAtBegin = false;
  boolean  isBranchClosedAtEnd = false;
}
