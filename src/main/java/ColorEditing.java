/*
 * Implemented by editors that accept a new Color through ApplyColor.
 */
import java.awt.Color;

interface ColorEditing {
	void ApplyColor(Color NewColor);
}
