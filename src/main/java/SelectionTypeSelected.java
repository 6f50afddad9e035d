/*
 * Pairs a use flag with a color; the constructor stores both as given.
 */
import java.awt.Color;

class SelectionTypeSelected {
    
    public boolean Use;
    public Color Color;
    
    public SelectionTypeSelected(boolean d, Color c) {
        
        Use = d;
        Color = c;

    }

}
