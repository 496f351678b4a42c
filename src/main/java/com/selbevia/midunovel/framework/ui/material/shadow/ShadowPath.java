/*
 * Records a path of straight and arc segments in two forms: PathSegment objects that draw replays
 * into an android Path, and shadow operations for a ShadowDrawer. lineTo and arcTo each append one
 * of each form and move the current point. Before each operation, addOperation inserts a zero-size
 * corner arc when the shadow heading turns by 180 degrees or less. The current point, currentAngle
 * and both lists are shared state, so segments must be added in drawing order after moveTo or
 * reset. buildShadow then closes the turn toward endAngle and snapshots the operations.
 */
package com.selbevia.midunovel.framework.ui.material.shadow;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * 描边路径的阴影绘制，根据描线的坐标绘制阴影
 */
public class ShadowPath {
    /**
     * 初始的点坐标
     */
    public float originX;
    public float originY;
    /**
     * 上一个点坐标
     */
    public float currentX;
    public float currentY;
    /**
     * 阴影起始偏向角度
     */
    public float currentAngle;
    /**
     * 阴影结束偏向角度
     */
    public float endAngle;

    /**
     * Ordered shadow steps, including the corner arcs that rotateTo inserts between edges.
     */
    private final List<ShadowOperation> shadowOperations = new ArrayList<>();
    /**
     * Geometry that draw replays in insertion order.
     */
    private final List<PathSegment> edges = new ArrayList<>();

    public ShadowPath() {
        // Starts at the origin with heading 270 and empty lists.
        moveTo(0, 0);
    }

    public void moveTo(float x, float y) {
        // A sweep of 0 makes endAngle equal the start heading of 270, and every recorded segment
        // is discarded.
        reset(x, y, 270f, 0f);
    }

    public void reset(float x, float y, float startAngle, float sweepAngle) {
        this.originX = x;
        this.originY = y;
        this.currentX = x;
        this.currentY = y;
        this.currentAngle = startAngle;
        // Java's remainder keeps the sign, so start 270 with sweep 180 gives 90, while start 0
        // with sweep -90 gives -90.
        this.endAngle = (startAngle + sweepAngle) % 360;
        this.edges.clear();
        this.shadowOperations.clear();
    }

    /**
     * 直线行走，行走结束后对当前点坐标重置为（x,y）
     * <p>绘制阴影时，绘制的是上一个点坐标到当前点的坐标的线段阴影
     * <p>首次行走默认起点为（0，0），当然也可以为其他点</p>
     */
    public void lineTo(float x, float y) {
        // Only the end point is stored; the start is whatever point the target Path holds when
        // draw runs.
        LinePath linePath = new LinePath();
        linePath.endX = x;
        linePath.endY = y;
        edges.add(linePath);
        // The pivot is the point before this move, so the edge shadow covers the segment from the
        // previous point to (x, y).
        EdgeShadowOperation operation = new EdgeShadowOperation(linePath, currentX, currentY);
        // A straight edge has no turn, so both headings are its slope angle plus 270; a rightward
        // horizontal line gives 0 + 270 = 270.
        addOperation(operation, operation.getAngle() + 270, operation.getAngle() + 270);
        currentX = x;
        currentY = y;
    }

    /**
     * 沿着矩形框路径顺时针或逆时针行走，顺时针还是逆时针取决于sweepAngle的符号
     * 行走的圆圈是Rect(left,top,right,bottom)撑起的矩形框中的内切圆
     *
     * @param left       起始矩形最左
     * @param top        起始矩形最上
     * @param right      起始矩形最右
     * @param bottom     起始矩形最下
     * @param startAngle 开始顺时针或逆时针行走的角度
     * @param sweepAngle 行走的度数
     */
    public void arcTo(float left, float top, float right, float bottom, float startAngle, float sweepAngle) {
        ArcPath arcPath = new ArcPath(left, top, right, bottom);
        arcPath.startAngle = startAngle;
        arcPath.sweepAngle = sweepAngle;
        edges.add(arcPath);
        ArcShadowOperation operation = new ArcShadowOperation(arcPath);
        // A negative sweep walks the other way, so both headings flip by 180: start 90 with sweep
        // -90 gives from 270 and to 180, while start 0 with sweep 90 keeps 0 and 90.
        boolean counterClockWise = sweepAngle < 0;
        float fromAngle = counterClockWise ? (startAngle + 180) % 360f : startAngle;
        float toAngle = counterClockWise ? (startAngle + sweepAngle + 180) % 360f : startAngle + sweepAngle;
        addOperation(operation, fromAngle, toAngle);
        // The current point moves to the arc's end on the oval: bounds 0,0,100,100 with start 0
        // and sweep 90 give x = 50 + 50 * cos 90° = 50 and y = 50 + 50 * sin 90° = 100.
        currentX = (left + right) * 0.5f + (right - left) / 2f * (float) Math.cos(Math.toRadians(startAngle + sweepAngle));
        currentY = (top + bottom) * 0.5f + (bottom - top) / 2f * (float) Math.sin(Math.toRadians(startAngle + sweepAngle));
    }

    public void draw(Matrix matrix, Path path) {
        int size = edges.size();
        for (int i = 0; i < size; i++) {
            edges.get(i).draw(matrix, path);
        }
    }

    ShadowOperation buildShadow(final Matrix shadowMatrix) {
        // Appends the closing corner and updates currentAngle, so a second call adds nothing once
        // the heading already equals endAngle.
        rotateTo(endAngle);
        // The copy keeps later lineTo, arcTo or reset calls from changing the returned operation.
        final List<ShadowOperation> operations = new ArrayList<>(shadowOperations);

        return new ShadowOperation() {
            @Override
            public void draw(Matrix matrix, ShadowDrawer shadowDrawer, int shadowOffset, Canvas canvas) {
                for (ShadowOperation operation : operations) {
                    // The matrix passed to this draw is ignored; every step uses the shadowMatrix
                    // captured by buildShadow.
                    operation.draw(shadowMatrix, shadowDrawer, shadowOffset, canvas);
                }
            }
        };
    }

    private void addOperation(ShadowOperation operation, float fromAngle, float toAngle) {
        // Turning first puts the corner arc ahead of the operation it leads into.
        rotateTo(fromAngle);
        shadowOperations.add(operation);
        currentAngle = toAngle;
    }

    private void rotateTo(float angle) {
        if (currentAngle == angle) {
            return;
        }

        // The clockwise turn is normalised by adding 360: from 270 to 0 gives (0 - 270 + 360) %
        // 360 = 90. A turn above 180 adds no corner and leaves currentAngle unchanged.
        float sweep = (angle - currentAngle + 360) % 360;
        if (sweep > 180) {
            return;
        }

        // The oval collapses to the current point, and only the start and sweep angles describe
        // the turn.
        ArcPath arcPath = new ArcPath(currentX, currentY, currentX, currentY);
        arcPath.startAngle = currentAngle;
        arcPath.sweepAngle = sweep;
        this.shadowOperations.add(new ArcShadowOperation(arcPath));
        currentAngle = angle;
    }

    abstract static class ShadowOperation {
        /**
         * Shared by all operations and used by the three-argument draw.
         */
        static final Matrix identityMatrix = new Matrix();

        public abstract void draw(Matrix matrix, ShadowDrawer shadowDrawer, int offset, Canvas canvas);

        public final void draw(ShadowDrawer shadowDrawer, int offset, Canvas canvas) {
            draw(identityMatrix, shadowDrawer, offset, canvas);
        }
    }

    static class ArcShadowOperation extends ShadowOperation {

        private final ArcPath arc;

        public ArcShadowOperation(ArcPath arcPath) {
            this.arc = arcPath;
        }

        @Override
        public void draw(Matrix matrix, ShadowDrawer shadowDrawer, int offset, Canvas canvas) {
            float startAngle = arc.startAngle;
            float sweepAngle = arc.sweepAngle;

            RectF oval = new RectF(arc.left, arc.top, arc.right, arc.bottom);
            shadowDrawer.drawCornerShadow(canvas, matrix, oval, offset, startAngle, sweepAngle);
        }
    }

    static class EdgeShadowOperation extends ShadowOperation {
        private final LinePath edge;
        private final float pivotX;
        private final float pivotY;

        public EdgeShadowOperation(LinePath edge, float pivotX, float pivotY) {
            this.edge = edge;
            this.pivotX = pivotX;
            this.pivotY = pivotY;
        }

        @Override
        public void draw(Matrix matrix, ShadowDrawer shadowDrawer, int offset, Canvas canvas) {
            float ey = edge.endY - pivotY;
            float ex = edge.endX - pivotX;

            // The shadow is laid out as a strip along the x axis with the edge's length, then
            // mapped onto the edge: pivot (0, 0) to end (3, 4) gives length 5, rotated by about
            // 53.13 degrees.
            RectF oval = new RectF(0, 0, (float) Math.hypot(ey, ex), 0);
            Matrix concatenated = new Matrix(matrix);
            concatenated.preTranslate(pivotX, pivotY);
            // Pre-concatenation applies the rotation to points first, then the translation to the
            // pivot, then the incoming matrix.
            concatenated.preRotate(getAngle());
            shadowDrawer.drawEdgeShadow(canvas, concatenated, oval, offset);
        }

        float getAngle() {
            // atan of the slope gives degrees between -90 and 90; for a vertical edge the slope is
            // infinite, which gives -90 or 90.
            return (float) Math.toDegrees(Math.atan((edge.endY - pivotY) / (edge.endX - pivotX)));
        }
    }

    public abstract static class PathSegment {
        /**
         * Scratch matrix reused on every draw to hold the inverse of the incoming matrix.
         */
        protected final Matrix matrix = new Matrix();

        public abstract void draw(Matrix matrix, Path path);
    }

    public static class LinePath extends PathSegment {
        private float endX;
        private float endY;

        @Override
        public void draw(Matrix matrix, Path path) {
            Matrix edgeMatrix = this.matrix;
            // The path is mapped back by the inverse, the segment is appended in untransformed
            // coordinates, and the whole path is mapped forward again, so the new segment ends up
            // transformed by matrix like the rest.
            matrix.invert(edgeMatrix);
            path.transform(edgeMatrix);
            path.lineTo(endX, endY);
            path.transform(matrix);
        }
    }

    public static class ArcPath extends PathSegment {
        /**
         * One rectangle shared by every ArcPath instance and refilled on each draw.
         */
        private static final RectF tempRect = new RectF();
        public float left;
        public float top;
        public float right;
        public float bottom;
        public float startAngle;
        public float sweepAngle;

        public ArcPath(float left, float top, float right, float bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }

        @Override
        public void draw(Matrix matrix, Path path) {
            Matrix edgeMatrix = this.matrix;
            matrix.invert(edgeMatrix);
            path.transform(edgeMatrix);
            tempRect.set(left, top, right, bottom);
            // With forceMoveTo false, Path.arcTo joins the current point to the arc's start with a
            // straight line.
            path.arcTo(tempRect, startAngle, sweepAngle, false);
            path.transform(matrix);
        }
    }
}
