/*
 * Implementations draw with a DoodleBrush, set up a Paint for a RenderTarget, and copy themselves.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;

public interface Renderer {
  void draw(Canvas canvas, DoodleBrush brush);

  void applyPaint(RenderTarget surface, Paint paint);

  Renderer copy();
}
