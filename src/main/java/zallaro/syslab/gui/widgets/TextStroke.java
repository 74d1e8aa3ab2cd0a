package zallaro.syslab.gui.widgets;

import java.awt.Font;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.FlatteningPathIterator;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;

/**
 * Stroke that draws a text along the outline of a shape: stroking a circle with it writes the
 * text around the circle. The glyphs follow the flattened path, each turned to the direction of
 * the path where its centre lies.
 */
public class TextStroke implements Stroke {

	private static final float FLATNESS = 1;

	private final String text;
	private final Font font;
	/** Spread the text over the whole path length. */
	private final boolean stretchToFit;
	/** Repeat the text until the path ends. */
	private final boolean repeat;

	public TextStroke(String text, Font font, boolean stretchToFit, boolean repeat) {
		this.text = text;
		this.font = font;
		this.stretchToFit = stretchToFit;
		this.repeat = repeat;
	}

	@Override
	public Shape createStrokedShape(Shape shape) {
		// No transform, with antialiasing and fractional metrics, so glyph sizes do not depend on
		// the device being drawn on.
		FontRenderContext frc = new FontRenderContext(null, true, true);
		GlyphVector glyphVector = font.createGlyphVector(frc, text);
		GeneralPath result = new GeneralPath();
		int length = glyphVector.getNumGlyphs();
		if (length == 0) {
			return result;
		}
		// A 300 long path with a 150 wide text gives factor 2, so glyph centres are spaced twice
		// their advance. Glyph size does not change.
		float factor = stretchToFit
				? measurePathLength(shape) / (float) glyphVector.getLogicalBounds().getWidth() : 1.0f;
		AffineTransform t = new AffineTransform();
		// The same flatness as measurePathLength, so the stretch factor matches the segments
		// walked here.
		PathIterator it = new FlatteningPathIterator(shape.getPathIterator(null), FLATNESS);
		float[] points = new float[6];
		float moveX = 0, moveY = 0, lastX = 0, lastY = 0;
		// Distance along the current segment to the centre of the next glyph.
		float next = 0;
		float nextAdvance = 0;
		int currentChar = 0;
		while (currentChar < length && !it.isDone()) {
			int type = it.currentSegment(points);
			switch (type) {
			case PathIterator.SEG_MOVETO:
				moveX = lastX = points[0];
				moveY = lastY = points[1];
				result.moveTo(moveX, moveY);
				// Each subpath starts the next glyph half its advance in. currentChar is not
				// reset, so the text continues from where it stopped.
				nextAdvance = glyphVector.getGlyphMetrics(currentChar).getAdvance() * 0.5f;
				next = nextAdvance;
				break;
			case PathIterator.SEG_CLOSE:
				points[0] = moveX;
				points[1] = moveY;
				// fall through: a close is a line back to the start
			case PathIterator.SEG_LINETO:
				float thisX = points[0];
				float thisY = points[1];
				float dx = thisX - lastX;
				float dy = thisY - lastY;
				float distance = (float) Math.sqrt(dx * dx + dy * dy);
				if (distance >= next) {
					float r = 1.0f / distance;
					float angle = (float) Math.atan2(dy, dx);
					while (currentChar < length && distance >= next) {
						Shape glyph = glyphVector.getGlyphOutline(currentChar);
						Point2D p = glyphVector.getGlyphPosition(currentChar);
						float x = lastX + next * dx * r;
						float y = lastY + next * dy * r;
						float advance = nextAdvance;
						nextAdvance = currentChar < length - 1
								? glyphVector.getGlyphMetrics(currentChar + 1).getAdvance() * 0.5f : 0;
						t.setToTranslation(x, y);
						t.rotate(angle);
						// Moves the glyph's centre (its origin plus half its advance) onto the
						// path point before the rotation is applied.
						t.translate(-p.getX() - advance, -p.getY());
						result.append(t.createTransformedShape(glyph), false);
						next += (advance + nextAdvance) * factor;
						currentChar++;
						if (repeat) {
							// Wrapping the index means only the end of the path stops the loop.
							currentChar %= length;
						}
					}
				}
				// Carries what is left over into the next segment; after the inner loop next >
				// distance, so the result stays positive.
				next -= distance;
				lastX = thisX;
				lastY = thisY;
				break;
			default:
				break;
			}
			it.next();
		}
		return result;
	}

	/**
	 * Length of the flattened outline of the shape.
	 */
	private float measurePathLength(Shape shape) {
		PathIterator it = new FlatteningPathIterator(shape.getPathIterator(null), FLATNESS);
		float[] points = new float[6];
		float moveX = 0, moveY = 0, lastX = 0, lastY = 0, total = 0;
		while (!it.isDone()) {
			int type = it.currentSegment(points);
			switch (type) {
			case PathIterator.SEG_MOVETO:
				moveX = lastX = points[0];
				moveY = lastY = points[1];
				break;
			case PathIterator.SEG_CLOSE:
				points[0] = moveX;
				points[1] = moveY;
				// fall through
			case PathIterator.SEG_LINETO:
				float dx = points[0] - lastX;
				float dy = points[1] - lastY;
				total += (float) Math.sqrt(dx * dx + dy * dy);
				lastX = points[0];
				lastY = points[1];
				break;
			default:
				break;
			}
			it.next();
		}
		return total;
	}
}
