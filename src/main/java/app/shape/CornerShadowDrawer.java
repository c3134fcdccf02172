/*
 * Paints the shadow of one arc as a radial gradient, drawn as a pie slice of an ellipse. On every
 * call, colors and stops are written into ShadowPainter's static cornerColors and cornerPositions
 * arrays before the gradient is built from them.
 */
package app.shape;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

import app.shadow.ShadowPainter;

public final class CornerShadowDrawer extends DrawOp {

  public final ArcParams params;

  public CornerShadowDrawer(ArcParams arcParams) {
    params = arcParams;
  }

  @Override
  public final void draw(Matrix matrix, ShadowPainter drawContext, int shadowSize, Canvas canvas) {
    ArcParams arcParams = params;
    float startAngle = arcParams.startAngle;
    float sweep = arcParams.sweepAngle;
    RectF shadowBounds =
        new RectF(arcParams.left, arcParams.top, arcParams.right, arcParams.bottom);
    Paint shadowPaint = drawContext.cornerPaint;
    // A negative sweep reverses the color order and skips the wedge path, the inset and the clip
    // below.
    boolean isReversed = sweep < 0.0F;
    Path shadowPath = drawContext.arcPath;
    int[] shadowColors = ShadowPainter.cornerColors;
    if (isReversed) {
      shadowColors[0] = 0;
      shadowColors[1] = drawContext.shadowEndColor;
      shadowColors[2] = drawContext.shadowMiddleColor;
      shadowColors[3] = drawContext.shadowStartColor;
    } else {
      shadowPath.rewind();
      shadowPath.moveTo(shadowBounds.centerX(), shadowBounds.centerY());
      shadowPath.arcTo(shadowBounds, startAngle, sweep);
      shadowPath.close();
      // A negative inset grows the bounds by shadowSize on each side, so the gradient reaches
      // beyond the arc.
      float expansion = -shadowSize;
      shadowBounds.inset(expansion, expansion);
      shadowColors[0] = 0;
      shadowColors[1] = drawContext.shadowStartColor;
      shadowColors[2] = drawContext.shadowMiddleColor;
      shadowColors[3] = drawContext.shadowEndColor;
    }
    float radius = shadowBounds.width() / 2.0F;
    // Zero or negative width would divide by zero in the stop below, so nothing is drawn.
    if (radius <= 0.0F) {
      return;
    }
    // Example: arc bounds 40 wide with shadowSize 10 grow to 60, giving radius 30 and stops at 1 -
    // 10/30 = 0.667 and 0.833. The shadow band therefore fills the outer 10 pixels.
    float stop = 1.0F - shadowSize / radius;
    float[] shadowStops = ShadowPainter.cornerPositions;
    shadowStops[1] = stop;
    shadowStops[2] = stop + (1.0F - stop) / 2.0F;
    shadowPaint.setShader(
        new RadialGradient(
            shadowBounds.centerX(),
            shadowBounds.centerY(),
            radius,
            shadowColors,
            shadowStops,
            Shader.TileMode.CLAMP));
    canvas.save();
    canvas.concat(matrix);
    // Scaling y by height over width stretches the circular gradient to the ellipse of the bounds.
    canvas.scale(1.0F, shadowBounds.height() / shadowBounds.width());
    if (!isReversed) {
      // Clipping out the wedge keeps the shadow from painting under the arc, and the wedge itself
      // is then filled with pathPaint.
      canvas.clipPath(shadowPath, Region.Op.DIFFERENCE);
      canvas.drawPath(shadowPath, drawContext.pathPaint);
    }
    canvas.drawArc(shadowBounds, startAngle, sweep, true, shadowPaint);
    canvas.restore();
  }
}
