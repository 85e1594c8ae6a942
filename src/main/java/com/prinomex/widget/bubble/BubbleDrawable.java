/*
 * Draws a rounded rectangle with a triangular arrow on one side, filled either with a solid color
 * or with a bitmap through a BitmapShader. The Builder collects the geometry, color or bitmap,
 * arrow side and fill type and passes them to the private constructor; build rejects a missing
 * bounds rectangle. Each draw sets up the paint for the fill type, rebuilds the outline path for
 * the arrow side and fills it. The builder's bounds, not those set through setBounds, decide where
 * the bubble is drawn and its intrinsic size.
 */
package com.prinomex.widget.bubble;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * A drawable class which supports to draw a bubble image
 */

public class BubbleDrawable extends Drawable {

    /**
     * Reused outline, reset and rebuilt on every draw.
     */
    private Path path = new Path();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;
    /**
     * Created on the first bitmap draw and kept for later draws; its matrix is recomputed each
     * time.
     */
    private BitmapShader shader;
    private int color;
    /**
     * Arrow depth and base length: the left and right arrows use arrowHeight as depth and
     * arrowWidth along the side, while the top and bottom arrows swap the two.
     */
    private float arrowHeight;
    private float arrowWidth;
    /**
     * Side of the square each corner arc is drawn in, so the corners have a radius of half this
     * value.
     */
    private float radius;
    /**
     * Where the arrow's base starts along its side: added to bounds.left for top and bottom
     * arrows, used as a plain y value for left and right ones.
     */
    private float arrowPosition;
    private RectF bounds;
    private ArrowLocation arrowLocation;
    private BubbleType bubbleType;

    private BubbleDrawable(Builder builder) {
        this.bounds = builder.bounds;
        this.radius = builder.radius;
        this.arrowWidth = builder.arrowWidth;
        this.arrowHeight = builder.arrowHeight;
        this.arrowPosition = builder.arrowPosition;
        this.color = builder.color;
        this.bitmap = builder.bitmap;
        this.arrowLocation = builder.arrowLocation;
        this.bubbleType = builder.bubbleType;
    }

    /**
     * Only the base class is told; the bubble keeps using the bounds given to the Builder.
     */
    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
    }

    @Override
    public void draw(Canvas canvas) {
        drawBubble(canvas);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the area outside the bubble path is left undrawn and the
        // fill may carry alpha.
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Chooses the outline builder for the arrow side; each one traces the outline clockwise from
     * near the top-left corner and closes it.
     */
    private void buildArrowPath(ArrowLocation arrowLocation, Path path){
        switch (arrowLocation) {
            case LEFT:
                //draw left arrow bubble
                buildLeftArrow(bounds, path);
                break;
            case RIGHT:
                //draw right arrow bubble
                buildRightArrow(bounds, path);
                break;
            case TOP:
                //draw top arrow bubble
                buildTopArrow(bounds, path);
                break;
            case BOTTOM:
                //draw bottom arrow bubble
                buildBottomArrow(bounds, path);
                break;
            default:
                break;
        }
    }

    private void drawBubble(Canvas canvas){
        switch (bubbleType) {
            case COLOR:
                paint.setColor(color);
                break;
            case BITMAP:
                // A bitmap bubble without a bitmap draws nothing.
                if(bitmap == null) return;
                if(shader == null){
                    // CLAMP repeats the bitmap's edge pixels over any part of the bubble that the
                    // scaled bitmap does not cover.
                    shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                }
                // update matrix
                paint.setShader(shader);
                updateShaderMatrix();
                break;
        }

        // The path is rebuilt from scratch each time, so changed fields take effect on the next
        // draw.
        path.reset();
        buildArrowPath(arrowLocation,path);

        canvas.drawPath(path, paint);
    }

    /**
     * The body spans from bounds.left + arrowHeight to the right edge, and the arrow tip touches
     * bounds.left. Each arcTo adds a straight line from the current point to the arc's start and
     * turns 90 degrees clockwise from the given angle, where 270 is the top.
     */
    private void buildLeftArrow(RectF bounds, Path path) {

        path.moveTo(bounds.left + arrowHeight + radius, bounds.top);
        // bounds.width() is used as the x here; it equals bounds.right when bounds.left is 0.
        path.lineTo(bounds.width() - radius, bounds.top);
        path.arcTo(new RectF(bounds.right - radius, bounds.top, bounds.right, bounds.top + radius), 270, 90);

        path.lineTo(bounds.right, bounds.bottom - radius);
        path.arcTo(new RectF(bounds.right - radius, bounds.bottom - radius, bounds.right, bounds.bottom), 0, 90);

        path.lineTo(bounds.left + arrowHeight + radius, bounds.bottom);
        path.arcTo(new RectF(bounds.left + arrowHeight, bounds.bottom - radius, bounds.left + arrowHeight + radius, bounds.bottom), 90, 90);

        // The arrow base runs from y = arrowPosition to arrowPosition + arrowWidth, with the tip
        // midway at the left edge; with the defaults the base spans 50 to 75 and the tip is at y =
        // 62.5.
        path.lineTo(bounds.left + arrowHeight, arrowPosition + arrowWidth);
        path.lineTo(bounds.left, arrowPosition + arrowWidth / 2f);
        path.lineTo(bounds.left + arrowHeight, arrowPosition);
        path.lineTo(bounds.left + arrowHeight, bounds.top + radius);
        path.arcTo(new RectF(bounds.left + arrowHeight, bounds.top, bounds.left + arrowHeight + radius, bounds.top + radius), 180, 90);
        path.close();
    }

    /**
     * The body's top edge is lowered by arrowWidth so the arrow fits above it; the tip is at
     * bounds.top, arrowHeight / 2 to the right of arrowPosition.
     */
    private void buildTopArrow(RectF bounds, Path path) {

        // Starts at the smaller of arrowPosition and radius, so an arrow placed near the left
        // corner is not passed before the path begins; e.g. arrowPosition 10 with radius 20 starts
        // at left + 10.
        path.moveTo(bounds.left + Math.min(arrowPosition, radius), bounds.top + arrowWidth);
        path.lineTo(bounds.left + arrowPosition, bounds.top + arrowWidth);
        // With the default sizes the base spans left + 50 to left + 75 and the tip is at left +
        // 62.5.
        path.lineTo(bounds.left + arrowHeight / 2f + arrowPosition, bounds.top);
        path.lineTo(bounds.left + arrowHeight + arrowPosition, bounds.top + arrowWidth);
        path.lineTo(bounds.right - radius, bounds.top + arrowWidth);
        path.arcTo(new RectF(bounds.right - radius, bounds.top + arrowWidth, bounds.right, bounds.top + radius + arrowWidth), 270, 90);

        path.lineTo(bounds.right, bounds.bottom - radius);
        path.arcTo(new RectF(bounds.right - radius, bounds.bottom - radius, bounds.right, bounds.bottom), 0, 90);

        path.lineTo(bounds.left + radius, bounds.bottom);
        path.arcTo(new RectF(bounds.left, bounds.bottom - radius, bounds.left + radius, bounds.bottom), 90, 90);

        path.lineTo(bounds.left , bounds.top + arrowWidth + radius);
        path.arcTo(new RectF(bounds.left, bounds.top + arrowWidth, bounds.left + radius, bounds.top + radius + arrowWidth), 180, 90);
        path.close();
    }

    /**
     * The body spans from the left edge to bounds.right - arrowHeight, and the arrow tip touches
     * bounds.right, midway along a base from arrowPosition to arrowPosition + arrowWidth.
     */
    private void buildRightArrow(RectF bounds, Path path){

        path.moveTo(bounds.left+radius, bounds.top);
        path.lineTo(bounds.width() - radius - arrowHeight, bounds.top);
        path.arcTo(new RectF(bounds.right - radius  - arrowHeight, bounds.top, bounds.right - arrowHeight, bounds.top + radius), 270, 90);

        path.lineTo(bounds.right - arrowHeight, arrowPosition);
        path.lineTo(bounds.right, arrowPosition + arrowWidth / 2f);
        path.lineTo(bounds.right - arrowHeight, arrowPosition + arrowWidth);
        path.lineTo(bounds.right - arrowHeight, bounds.bottom - radius);
        path.arcTo(new RectF(bounds.right - radius  - arrowHeight, bounds.bottom - radius, bounds.right - arrowHeight, bounds.bottom), 0, 90);

        path.lineTo(bounds.left + arrowHeight, bounds.bottom);
        path.arcTo(new RectF(bounds.left, bounds.bottom - radius, bounds.left + radius, bounds.bottom), 90, 90);

        // No lineTo comes before this arc: arcTo itself joins the current point to the arc's
        // start, which draws the left edge.
        path.arcTo(new RectF(bounds.left, bounds.top, bounds.left + radius, bounds.top + radius), 180, 90);
        path.close();
    }

    /**
     * The body's bottom edge is raised by arrowWidth; the arrow is traced right to left, with its
     * tip at bounds.bottom, arrowHeight / 2 to the right of arrowPosition.
     */
    private void buildBottomArrow(RectF bounds, Path path){
        path.moveTo(bounds.left + radius, bounds.top);
        path.lineTo(bounds.width() - radius, bounds.top);
        path.arcTo(new RectF(bounds.right - radius, bounds.top, bounds.right, bounds.top + radius), 270, 90);

        path.lineTo(bounds.right, bounds.bottom - arrowWidth - radius);
        path.arcTo(new RectF(bounds.right - radius, bounds.bottom - radius - arrowWidth, bounds.right, bounds.bottom - arrowWidth), 0, 90);
        path.lineTo(bounds.left + arrowHeight + arrowPosition, bounds.bottom - arrowWidth);

        path.lineTo(bounds.left + arrowPosition + arrowHeight / 2f, bounds.bottom);
        path.lineTo(bounds.left + arrowPosition, bounds.bottom - arrowWidth);
        // Mirrors the start of the top arrow: the line stops at the smaller of radius and
        // arrowPosition before the bottom-left corner arc.
        path.lineTo(bounds.left + Math.min(radius, arrowPosition), bounds.bottom - arrowWidth);
        path.arcTo(new RectF(bounds.left, bounds.bottom - radius - arrowWidth, bounds.left + radius, bounds.bottom - arrowWidth), 90, 90);

        path.lineTo(bounds.left, bounds.top + radius);
        path.arcTo(new RectF(bounds.left, bounds.top, bounds.left + radius, bounds.top + radius), 180, 90);
        path.close();
    }

    /**
     * Scales the bitmap by the smaller of the width and height ratios so it fits entirely inside
     * the bubble, then moves it to the bubble's top-left. Example: bounds of 200 by 100 and a 400
     * by 400 bitmap give scale min(0.5, 0.25) = 0.25, a 100 by 100 image at the left, with edge
     * pixels clamped over the rest.
     */
    private void updateShaderMatrix() {
        Matrix matrix = new Matrix();
        // set(null) resets the matrix to identity.
        matrix.set(null);
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        // The intrinsic sizes are the bounds truncated to int.
        float scale = Math.min((float) getIntrinsicWidth() / bitmapWidth, (float) getIntrinsicHeight() / bitmapHeight);

        matrix.postScale(scale, scale);

        matrix.postTranslate(bounds.left, bounds.top);

        shader.setLocalMatrix(matrix);
    }


    @Override
    public int getIntrinsicWidth() {
        return (int) bounds.width();
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) bounds.height();
    }


    /**
     * Starts from the defaults below; only bounds has no default and must be set before build.
     */
    public static class Builder {

        /**
         * Public mutable statics read when each Builder is created, so changing them affects only
         * Builders made afterward.
         */
        public static float DEFAULT_ARROW_HEIGHT = 25f;
        public static float DEFAULT_ARROW_WIDTH = 25f;
        public static float DEFAULT_RADIUS = 20f;
        public static float DEFAULT_ARROW_POSITION = 50f;
        public static int DEFAULT_COLOR = Color.RED;

        private RectF bounds;
        private float arrowHeight = DEFAULT_ARROW_HEIGHT;
        private float radius = DEFAULT_RADIUS;
        private float arrowWidth = DEFAULT_ARROW_WIDTH;
        private Bitmap bitmap;

        private float arrowPosition = DEFAULT_ARROW_POSITION;
        private int color = DEFAULT_COLOR;
        private BubbleType bubbleType = BubbleType.COLOR;
        private ArrowLocation arrowLocation = ArrowLocation.LEFT;


        public Builder setBounds(RectF bounds) {
            this.bounds = bounds;
            return this;
        }

        public Builder setArrowHeight(float arrowHeight) {
            this.arrowHeight = arrowHeight;
            return this;
        }

        public Builder setRadius(float radius) {
            // Stored doubled because the drawing code uses radius as the side of each corner's arc
            // square: setRadius(10) gives a 20 by 20 square and corners of radius 10.
            // DEFAULT_RADIUS is stored as is, giving corners of radius 10.
            this.radius = radius * 2;
            return this;
        }

        public Builder setArrowWidth(float arrowWidth) {
            this.arrowWidth = arrowWidth;
            return this;
        }

        public Builder setArrowPosition(float arrowPosition) {
            this.arrowPosition = arrowPosition;
            return this;
        }

        public Builder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            // Providing a bitmap switches the fill to BITMAP; a later setBubbleType call can
            // switch it back.
            setBubbleType(BubbleType.BITMAP);
            return this;
        }

        public Builder setArrowLocation(ArrowLocation arrowLocation) {
            this.arrowLocation = arrowLocation;
            return this;
        }

        public Builder setBubbleType(BubbleType bubbleType) {
            this.bubbleType = bubbleType;
            return this;
        }

        public BubbleDrawable build() {
            if (bounds == null) throw new IllegalArgumentException("BubbleDrawable Rect can not be null");
            return new BubbleDrawable(this);
        }

    }


    public enum BubbleType {
        COLOR,
        BITMAP
    }


    /**
     * Each side carries a fixed int so that a stored int can be mapped back to a side.
     */
    public enum ArrowLocation {
        LEFT(0),
        RIGHT(1),
        TOP(2),
        BOTTOM(3);

        private int mValue;

        ArrowLocation(int value) {
            mValue = value;
        }

        /**
         * Linear search over the four sides; any unknown int, e.g. 7, falls back to LEFT.
         */
        public static ArrowLocation mapIntToValue(final int stateInt) {
            for (ArrowLocation value : ArrowLocation.values()) {
                if (stateInt == value.getIntValue()) {
                    return value;
                }
            }
            return getDefault();
        }

        public static ArrowLocation getDefault() {
            return LEFT;
        }

        public int getIntValue() {
            return mValue;
        }


    }


}
