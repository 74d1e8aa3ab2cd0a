package zallaro.syslab.gui.widgets;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

/**
 * Shows the current frame of a camera, scaled to the pane, with the camera name in the corner.
 * The owner writes new frames into the image and calls repaint.
 */
@SuppressWarnings("serial")
public class CamImagePane extends JComponent {

	private final BufferedImage image;
	private final String camName;

	public CamImagePane(BufferedImage image, String camName) {
		// The owner's image is kept, not copied, so frames written into it appear at the next
		// repaint.
		this.image = image;
		this.camName = camName;
	}

	@Override
	protected void paintComponent(Graphics g) {
		// The frame is stretched to the pane and its aspect ratio is not kept.
		g.drawImage(image, 0, 0, getWidth(), getHeight(), null);
		// With a null name only the frame is drawn.
		if (camName != null) {
			g.setFont(new Font("Helvetica", Font.BOLD, 14));
			g.setColor(Color.white);
			g.drawString(camName, 8, 20);
		}
	}
}
