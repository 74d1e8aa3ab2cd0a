package zallaro.syslab.gui.wall;

import java.awt.BorderLayout;
import java.awt.Graphics2D;
import java.io.File;

import org.apache.batik.bridge.UpdateManager;
import org.apache.batik.swing.svg.SVGLoadEventDispatcherAdapter;
import org.apache.batik.swing.svg.SVGLoadEventDispatcherEvent;
import org.w3c.dom.svg.SVGDocument;

import zallaro.syslab.gui.JSVGIgnoreViewBoxCanvas;

/**
 * Displet showing a dynamic SVG drawing in a {@link JSVGIgnoreViewBoxCanvas}. When the drawing
 * is loaded, {@link #document} and {@link #manager} are set and {@link #registerListeners()} is
 * called; later changes to the document must run in the manager's update queue.
 */
@SuppressWarnings("serial")
public abstract class AbstractBatikDisplet extends AbstractDisplet {

	/** Canvas showing the drawing; null until {@link #initDocument(File)}. */
	protected JSVGIgnoreViewBoxCanvas canvas = null;
	/** The loaded drawing; null until loaded. */
	protected SVGDocument document = null;
	/** Update manager of the loaded drawing; null until loaded. */
	protected UpdateManager manager = null;

	/**
	 * Shows the given SVG file, filling the displet.
	 * @param f SVG file.
	 */
	protected void initDocument(File f) {
		// Clears an earlier canvas when a new drawing is shown.
		removeAll();
		setLayout(new BorderLayout());
		canvas = new JSVGIgnoreViewBoxCanvas();
		// Without ALWAYS_DYNAMIC a drawing without scripts would be static and have no update
		// manager.
		canvas.setDocumentState(JSVGIgnoreViewBoxCanvas.ALWAYS_DYNAMIC);
		canvas.addSVGLoadEventDispatcherListener(new SVGLoadEventDispatcherAdapter() {
			@Override
			public void svgLoadEventDispatchStarted(SVGLoadEventDispatcherEvent e) {
				// Both fields are set before registerListeners so that overrides can use them.
				manager = canvas.getUpdateManager();
				document = canvas.getSVGDocument();
				registerListeners();
			}
		});
		add(canvas, BorderLayout.CENTER);
		// Loading runs in the background: document and manager stay null until the listener above
		// has run.
		canvas.setURI(f.toURI().toString());
		validate();
	}

	/**
	 * Called once the drawing is loaded; looks up the elements and sets their start state.
	 */
	public abstract void registerListeners();

	/**
	 * The canvas paints the drawing, so there is nothing else to paint.
	 */
	@Override
	public void paintDisplet(Graphics2D g) {
	}
}
