/*
 * Draws a list of shadow operations as one, passing each its own stored matrix in place of the
 * matrix given to draw.
 */
package app.shape;

import android.graphics.Canvas;
import android.graphics.Matrix;

import java.util.ArrayList;

import app.shadow.ShadowPainter;

public final class ShapeGroup extends DrawOp {

  public final ArrayList children;
  public final Matrix matrix;

  public ShapeGroup(ArrayList arrayList, Matrix matrix) {
    children = arrayList;
    this.matrix = matrix;
  }

  @Override
  public final void draw(Matrix baseMatrix, ShadowPainter drawContext, int shadowSize, Canvas canvas) {
    for (DrawOp op : (ArrayList<DrawOp>) children) {
      op.draw(matrix, drawContext, shadowSize, canvas);
    }
  }
}
