/*
 * Builds a rounded-shape outline inside a rectangle by placing four corner outlines clockwise from
 * the top right and joining them with straight edges. When a callback is given, it also records
 * shadow draw operations for each corner and edge into ShapeData. A first pass has each corner
 * fill its CornerPath and sets two transforms per side: edgeTransforms maps corner coordinates
 * onto the rectangle's corner, and cornerTransforms maps them onto the point where that corner
 * ends. A second pass writes corners and edges into the output in order, while edges that overlap
 * a neighbouring corner go into a separate path that is unioned in at the end. Scratch paths and
 * arrays are fields reused on every call.
 */
package app.shape;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import app.callback.PathCallback;
import app.yubikey.HashUtil;

import java.util.ArrayList;

public final class RoundRectPathBuilder {

  public final CornerPath[] cornerPaths;
  public final Matrix[] edgeTransforms;
  public final Matrix[] cornerTransforms;
  public final PointF tempPoint;
  public final Path edgePath;
  public final Path boundsPath;
  public final CornerPath tempCorner;
  public final float[] tempPoints;
  public final float[] tempPoints2;
  public final Path cornerPathScratch;
  public final Path scratchPath;
  public final boolean clipEnabled;

  public RoundRectPathBuilder() {
    cornerPaths = new CornerPath[4];
    edgeTransforms = new Matrix[4];
    cornerTransforms = new Matrix[4];
    tempPoint = new PointF();
    edgePath = new Path();
    boundsPath = new Path();
    tempCorner = new CornerPath();
    tempPoints = new float[2];
    tempPoints2 = new float[2];
    cornerPathScratch = new Path();
    scratchPath = new Path();
    clipEnabled = true;
    // Each side keeps its own corner path and pair of transforms, reused on every build.
    for (int i = 0; i < 4; i++) {
      cornerPaths[i] = new CornerPath();
      edgeTransforms[i] = new Matrix();
      cornerTransforms[i] = new Matrix();
    }
  }

  public final void buildPath(
      ShapeModel shapeStrategy, float scale, RectF bounds, PathCallback drawContext, Path output) {
    output.rewind();
    Path edgePath = this.edgePath;
    edgePath.rewind();
    Path boundsPath = this.boundsPath;
    boundsPath.rewind();
    boundsPath.addRect(bounds, Path.Direction.CW);
    int side = 0;
    while (true) {
      EdgeTreatment edgeTreatment;
      HashUtil cornerTreatment;
      if (side >= 4) break;
      // Side 0 is top right, 1 bottom right, 2 bottom left and 3 top left, so the sides run
      // clockwise.
      if (side == 1) {
        edgeTreatment = shapeStrategy.bottomRightCornerSize;
      } else if (side == 2) {
        edgeTreatment = shapeStrategy.bottomLeftCornerSize;
      } else if (side == 3) {
        edgeTreatment = shapeStrategy.topLeftCornerSize;
      } else {
        edgeTreatment = shapeStrategy.topRightCornerSize;
      }
      if (side == 1) {
        cornerTreatment = shapeStrategy.bottomRightCorner;
      } else if (side == 2) {
        cornerTreatment = shapeStrategy.bottomLeftCorner;
      } else if (side == 3) {
        cornerTreatment = shapeStrategy.topLeftCorner;
      } else {
        cornerTreatment = shapeStrategy.topRightCorner;
      }
      CornerPath cornerPath = cornerPaths[side];
      // The corner treatment fills the side's CornerPath in local coordinates, sized from the
      // bounds.
      cornerTreatment.getCornerPath(cornerPath, scale, edgeTreatment.getSize(bounds));
      // Rotation is 90, 180, 270 and 360 degrees for sides 0 to 3, turning the shared local frame
      // toward each corner.
      float angle = (side + 1) * 90;
      edgeTransforms[side].reset();
      PointF edgePoint = tempPoint;
      if (side == 1) {
        edgePoint.set(bounds.right, bounds.bottom);
      } else if (side == 2) {
        edgePoint.set(bounds.left, bounds.bottom);
      } else if (side == 3) {
        edgePoint.set(bounds.left, bounds.top);
      } else {
        edgePoint.set(bounds.right, bounds.top);
      }
      edgeTransforms[side].setTranslate(edgePoint.x, edgePoint.y);
      // The rotation applies in local coordinates before the translation, so local (0, 0) lands on
      // the rectangle's corner.
      edgeTransforms[side].preRotate(angle);
      CornerPath cornerPath2 = cornerPaths[side];
      tempPoints[0] = cornerPath2.endX;
      tempPoints[1] = cornerPath2.endY;
      // The corner's end point in rectangle coordinates becomes the origin of cornerTransforms,
      // where this side's straight edge begins.
      edgeTransforms[side].mapPoints(tempPoints);
      cornerTransforms[side].reset();
      cornerTransforms[side].setTranslate(tempPoints[0], tempPoints[1]);
      cornerTransforms[side].preRotate(angle);
      side++;
    }
    for (int index = 0; index < 4; index = side) {
      CornerPath cornerPath = cornerPaths[index];
      tempPoints[0] = 0.0F;
      tempPoints[1] = cornerPath.edgeOffset;
      edgeTransforms[index].mapPoints(tempPoints);
      // The first corner's start opens the contour, and later corners connect to it with a line
      // from the previous edge.
      if (index == 0) {
        output.moveTo(tempPoints[0], tempPoints[1]);
      } else {
        output.lineTo(tempPoints[0], tempPoints[1]);
      }
      cornerPaths[index].appendTo(edgeTransforms[index], output);
      if (drawContext != null) {
        CornerPath cornerPath2 = cornerPaths[index];
        Matrix transform = edgeTransforms[index];
        ShapeData shapeData = (ShapeData) drawContext.target;
        shapeData.shadowOpFlags.set(index, false);
        DrawOp[] drawOpArr = shapeData.cornerShadowOps;
        // Closing the turn to endAngle adds the final turn's shadow op. The matrix and op list are
        // copied so that later builds reusing these objects do not change the stored ShapeGroup.
        cornerPath2.arcToAngle(cornerPath2.endAngle);
        Matrix matrix = new Matrix(transform);
        ArrayList arrayList = new ArrayList(cornerPath2.arcPaths);
        drawOpArr[index] = new ShapeGroup(arrayList, matrix);
      }
      side = index + 1;
      int nextIndex = side % 4;
      CornerPath cornerPath3 = cornerPaths[index];
      tempPoints[0] = cornerPath3.endX;
      tempPoints[1] = cornerPath3.endY;
      edgeTransforms[index].mapPoints(tempPoints);
      CornerPath cornerPath4 = cornerPaths[nextIndex];
      tempPoints2[0] = 0.0F;
      tempPoints2[1] = cornerPath4.edgeOffset;
      edgeTransforms[nextIndex].mapPoints(tempPoints2);
      // Edge length is the gap from this corner's end to the next corner's start, shortened by
      // 0.001 and never negative. For example, ends at (10, 0) and (90, 0) give 79.999.
      float edgeDistance =
          Math.max(
              ((float)
                      Math.hypot(tempPoints[0] - tempPoints2[0], tempPoints[1] - tempPoints2[1]))
                  - 0.001F,
              0.0F);
      CornerPath cornerPath5 = cornerPaths[index];
      tempPoints[0] = cornerPath5.endX;
      tempPoints[1] = cornerPath5.endY;
      edgeTransforms[index].mapPoints(tempPoints);
      float centerDistance = index != 1 && index != 3
          ? Math.abs(bounds.centerY() - tempPoints[1])
          : Math.abs(bounds.centerX() - tempPoints[0]);
      CornerPath tempCorner = this.tempCorner;
      // The scratch corner restarts heading 270 and gets one straight segment along local x, which
      // cornerTransforms turns into this side's edge.
      tempCorner.reset(0.0F, 270.0F, 0.0F);
      tempCorner.lineTo(edgeDistance, 0.0F);
      Path path = cornerPathScratch;
      path.reset();
      tempCorner.appendTo(cornerTransforms[index], path);
      // An edge that overlaps a neighbouring corner is cut against the bounds and kept apart.
      if (clipEnabled && (cornerIntersects(path, index) || cornerIntersects(path, nextIndex))) {
        path.op(path, boundsPath, Path.Op.DIFFERENCE);
        tempPoints[0] = 0.0F;
        tempPoints[1] = tempCorner.edgeOffset;
        cornerTransforms[index].mapPoints(tempPoints);
        // Overlapping edges become separate contours in edgePath instead of continuing the main
        // outline.
        edgePath.moveTo(tempPoints[0], tempPoints[1]);
        tempCorner.appendTo(cornerTransforms[index], edgePath);
      } else {
        tempCorner.appendTo(cornerTransforms[index], output);
      }
      if (drawContext != null) {
        Matrix transform = cornerTransforms[index];
        ShapeData shapeData = (ShapeData) drawContext.target;
        // Edge flags follow the corners' flags, at index + 4.
        shapeData.shadowOpFlags.set(index + 4, false);
        DrawOp[] arr = shapeData.edgeShadowOps;
        tempCorner.arcToAngle(tempCorner.endAngle);
        Matrix matrix = new Matrix(transform);
        ArrayList arrayList = new ArrayList(tempCorner.arcPaths);
        arr[index] = new ShapeGroup(arrayList, matrix);
      }
    }
    output.close();
    edgePath.close();
    // Overlapping edges rejoin the outline by union only when at least one was recorded.
    if (!edgePath.isEmpty()) {
      output.op(edgePath, Path.Op.UNION);
    }
  }

  /**
   * Appends corner i in rectangle coordinates to scratchPath and intersects path with it. path is
   * overwritten with the intersection, and overlap is judged from its bounds.
   */
  public final boolean cornerIntersects(Path path, int i) {
    Path path2 = scratchPath;
    path2.reset();
    cornerPaths[i].appendTo(edgeTransforms[i], path2);
    RectF bounds = new RectF();
    path.computeBounds(bounds, true);
    path2.computeBounds(bounds, true);
    path.op(path2, Path.Op.INTERSECT);
    path.computeBounds(bounds, true);
    // RectF.isEmpty is false only for positive width and height, so any intersection with area
    // counts as overlap.
    return !bounds.isEmpty() || bounds.width() > 1.0F && bounds.height() > 1.0F;
  }
}
