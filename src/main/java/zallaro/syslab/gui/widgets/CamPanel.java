/*
 * Plays a media stream through vlcj's direct player, which decodes each frame into an int buffer.
 * The render callback copies that buffer into a shared BufferedImage and asks the CamImagePane
 * showing it to repaint. Frame size is fixed at construction from the first screen's width, and
 * the image, the callback buffer and the player all use that same width and height. Playback
 * starts in the constructor, stops when the panel leaves the component hierarchy and resumes when
 * it is added again.
 */
package zallaro.syslab.gui.widgets;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JPanel;

import uk.co.caprica.vlcj.player.MediaPlayerFactory;
import uk.co.caprica.vlcj.player.direct.DirectMediaPlayer;
import uk.co.caprica.vlcj.player.direct.RenderCallbackAdapter;

/**
 * Panel that plays a camera media stream in a JPanel.
 *
 */
public class CamPanel extends JPanel implements Runnable {
	private static final long serialVersionUID = 1L;

	private boolean isActive = false;

	/**
	 * Half the width of the first screen device, so a 1920-pixel screen gives 960.
	 */
	private final int width = (GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices()[0]
			.getDefaultConfiguration().getBounds().width) / 2;
	/**
	 * Scales width by 576/407 and halves the result, with integer division at each step: for width
	 * 960, 576*960/407 = 1358, halved to 679.
	 */
	private final int height = ((576 * width) / 407) / 2;
	private final BufferedImage image = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
			.getDefaultConfiguration().createCompatibleImage(width, height);

	private final MediaPlayerFactory factory;
	private final DirectMediaPlayer mediaPlayer;

	public CamImagePane imagePane;

	public CamPanel(String media, String cam_name) throws InterruptedException, InvocationTargetException {
		this.image.setAccelerationPriority(1.0f);
		this.imagePane = new CamImagePane(this.image, cam_name);
		this.factory = new MediaPlayerFactory();

		// The player must decode at the image's own size, because onDisplay copies exactly
		// width*height pixels into the image.
		this.mediaPlayer = this.factory.newDirectMediaPlayer(this.width, this.height, new TestRenderCallback());
		this.mediaPlayer.playMedia(media);

		this.imagePane.setSize(this.width, this.height);
		this.imagePane.setMinimumSize(new Dimension(this.width, this.height));
		this.imagePane.setPreferredSize(new Dimension(this.width, this.height));
		this.setLayout(new BorderLayout());
		this.add(this.imagePane, BorderLayout.CENTER);
	}

	@Override
	protected void finalize() throws Throwable {
		this.mediaPlayer.release();
		this.factory.release();
	}

	@Override
	public void addNotify() {
		super.addNotify();
		if (!this.mediaPlayer.isPlaying()) {
			this.mediaPlayer.play();
		}
	}

	@Override
	public void removeNotify() {
		this.mediaPlayer.stop();
		super.removeNotify();
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);
	}

	/**
	 * Does nothing; frames are pushed by the render callback.
	 */
	@Override
	public void run() {
	}

	/**
	 * Records whether the display is active.
	 */
	public void setIsActive(boolean isActive) {
		this.isActive = isActive;
	}

	/**
	 * Render callback that copies each frame into the image and repaints it.
	 */
	private final class TestRenderCallback extends RenderCallbackAdapter {
		public TestRenderCallback() {
			// One int per pixel, width*height entries, matching the frame size given to the
			// player.
			super(new int[CamPanel.this.width * CamPanel.this.height]);
		}

		@Override
		public void onDisplay(int[] data) {
			// A scan size equal to width reads the flat array row by row, covering the whole image
			// with one frame.
			CamPanel.this.image.setRGB(0, 0, CamPanel.this.width, CamPanel.this.height, data, 0, CamPanel.this.width);
			CamPanel.this.imagePane.repaint();
		}
	}
}
