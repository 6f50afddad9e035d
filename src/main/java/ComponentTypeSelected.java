/**
 * Holds a dialog's result: list index, chosen type name, and the animate-origin and animated-scale
 * flags.
 */
class ComponentTypeSelected{

    public int Index; 
    public String Item;
    public boolean AnimOrg; 
    public boolean AnimScale;
    
    public ComponentTypeSelected( int Ind, String Itm, boolean AOrg, boolean ASc) {
      Index = Ind; Item = Itm; AnimOrg = AOrg; AnimScale = ASc;
    } 
}
