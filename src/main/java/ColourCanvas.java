/*
 * A canvas that shows one image scaled to its own size; ColorPicker sets a colour field or ramp
 * on it and reads clicks on it.
 */
import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.Image;

public class ColourCanvas extends Canvas {

	private Image image = null;

	public ColourCanvas() {
	}

	public void setImage(Image img) {
		image = img;
		repaint();
	}

	public void paint(Graphics g) {
		if (image != null) g.drawImage(image, 0, 0, getSize().width, getSize().height, this);
	}
}
