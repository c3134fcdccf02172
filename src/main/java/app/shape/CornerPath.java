/*
 * Records one corner or edge outline as line operations, which appendTo replays into a Path,
 * alongside shadow draw operations for each segment and each turn between headings. currentAngle
 * tracks the heading, endX and endY the last point, and endAngle the heading that arcToAngle
 * should close to when the shape is finished.
 */
package app.shape;

import android.graphics.Matrix;
import android.graphics.Path;

import java.util.ArrayList;

public final class CornerPath {

  public final ArrayList linePaths;
  public final ArrayList arcPaths;
  public float edgeOffset;
  public float endX;
  public float endY;
  public float currentAngle;
  public float endAngle;

  public CornerPath() {
    linePaths = new ArrayList();
    arcPaths = new ArrayList();
    // Starts at (0, 0) heading 270, with endAngle 270.
    reset(0.0F, 270.0F, 0.0F);
  }

  public final void arcToAngle(float angle) {
    if (currentAngle != angle) {
      // Example: turning from 270 to 0 gives a delta of (0 - 270 + 360) % 360 = 90. A turn of more
      // than 180 degrees adds nothing and leaves currentAngle unchanged.
      float delta = (angle - currentAngle + 360.0F) % 360.0F;
      if (delta > 180.0F) {
        return;
      }
      // The arc's bounds collapse to the current end point.
      ArcParams arcParams = new ArcParams(endX, endY, endX, endY);
      arcParams.startAngle = currentAngle;
      arcParams.sweepAngle = delta;
      CornerShadowDrawer drawer = new CornerShadowDrawer(arcParams);
      arcPaths.add(drawer);
      currentAngle = angle;
    }
  }

  public final void appendTo(Matrix matrix, Path path) {
    ArrayList ops = linePaths;
    int size = ops.size();
    for (int i = 0; i < size; i++) {
      ((PathOp) ops.get(i)).applyToPath(matrix, path);
    }
  }

  public final void lineTo(float targetX, float targetY) {
    LineSegment line = new LineSegment();
    line.x = targetX;
    line.y = targetY;
    linePaths.add(line);
    ArcSegment arc = new ArcSegment(line, endX, endY);
    float newAngle = arc.getAngle() + 270.0F;
    float endAngle = arc.getAngle() + 270.0F;
    // The turn to the new segment's heading is recorded before the segment's own shadow op, which
    // keeps arcPaths in drawing order.
    arcToAngle(newAngle);
    arcPaths.add(arc);
    currentAngle = endAngle;
    endX = targetX;
    endY = targetY;
  }

  public final void reset(float edgeOffset, float startX, float startY) {
    this.edgeOffset = edgeOffset;
    endX = 0.0F;
    endY = edgeOffset;
    currentAngle = startX;
    // endAngle is the second argument plus the third, modulo 360.
    endAngle = (startX + startY) % 360.0F;
    linePaths.clear();
    arcPaths.clear();
  }
}
