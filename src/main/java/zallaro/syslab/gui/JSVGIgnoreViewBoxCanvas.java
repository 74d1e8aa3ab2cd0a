package zallaro.syslab.gui;

import java.awt.Dimension;
import java.awt.geom.AffineTransform;
import java.awt.geom.Dimension2D;

import org.apache.batik.swing.JSVGCanvas;
import org.w3c.dom.svg.SVGSVGElement;

/**
 * SVG canvas that ignores the drawing's viewBox and aspect ratio: the document's width and
 * height are stretched to fill the whole canvas, as displets on the wall fill their screen.
 */
@SuppressWarnings("serial")
public class JSVGIgnoreViewBoxCanvas extends JSVGCanvas {

	public JSVGIgnoreViewBoxCanvas() {
		super();
	}

	/**
	 * Scales the document size to the canvas size, independently in x and y.
	 */
	@Override
	protected AffineTransform calculateViewingTransform(String fragIdent, SVGSVGElement svgElt) {
		Dimension d = getSize();
		Dimension2D doc = bridgeContext == null ? null : bridgeContext.getDocumentSize();
		// Falls back to Batik's own viewBox transform until the document size is known, and for an
		// empty canvas or a zero-sized document, which would divide by zero.
		if (doc == null || d.width < 1 || d.height < 1 || doc.getWidth() <= 0 || doc.getHeight() <= 0) {
			return super.calculateViewingTransform(fragIdent, svgElt);
		}
		// E.g. an 800×600 document on a 1600×900 canvas scales by 2 in x and 1.5 in y.
		return AffineTransform.getScaleInstance(d.width / doc.getWidth(), d.height / doc.getHeight());
	}
}
