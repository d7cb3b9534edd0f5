/*
 * Android view that draws a face photo scaled to fit and centred, with the face's landmarks shown
 * as small circles and two guide lines on top. The constructor copies landmark positions from a
 * BasicFace into lists of points and lines in source-image pixel coordinates. onDraw maps each one
 * through the same crop, scale and offset used for the bitmap, so the overlay stays aligned with
 * the photo. face_rect chooses which part of the image is shown and defaults to the whole image.
 */
package de.mivivik.beautycheck;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.View;

import de.mivivik.activeshapemodel.VectorF;

import java.util.ArrayList;

public class DrawView extends View {
    /**
     * Circle radius in view pixels; it is not multiplied by the scale ratio, so markers keep one
     * size at any zoom.
     */
    final float point_size = 3.5f;
    final int point_color = 0xFFcc0000;
    public String skin_score;
    public String score;
    /**
     * Crop area in image pixels; onDraw reads it on each pass, so a new value applies from the
     * next redraw.
     */
    public Rect face_rect;
    private Bitmap source_image;
    /**
     * One paint serves the bitmap, the circles and the lines; STROKE makes the circles outlines.
     */
    private Paint point_paint;
    private ArrayList<PointF> points;
    private ArrayList<Line> lines;

    public DrawView(Context context, Bitmap image, BasicFace face) {
        super(context);
        point_paint = new Paint();
        point_paint.setColor(point_color);
        point_paint.setStrokeWidth(2);
        point_paint.setStyle(Paint.Style.STROKE);
        point_paint.setFilterBitmap(true);
        point_paint.setAntiAlias(true);

        source_image = image;
        points = new ArrayList<PointF>();
        lines = new ArrayList<Line>();
        skin_score = "";
        score = "";
        face_rect = new Rect(0, 0, image.getWidth(), image.getHeight());

        add_point(face.getCenter());
        add_point(face.getNostrilLeft());
        add_point(face.getNostrilRight());
        add_point(face.getNoseTip());
        add_point(face.getNoseTipLeft());
        add_point(face.getNoseTipRight());
        add_point(face.getNoseTopLeft());
        add_point(face.getNoseTopRight());
        add_point(face.getNoseTipTopLeft());
        add_point(face.getNoseTipTopRight());
        add_point(face.getNoseTipBottom());
        add_point(face.getEyebrowInnerLeft());
        add_point(face.getEyebrowInnerRight());
        add_point(face.getEyebrowOuterLeft());
        add_point(face.getEyebrowOuterRight());
        add_point(face.getChinP1Left());
        add_point(face.getChinP1Right());
        add_point(face.getChinEarLeft());
        add_point(face.getChinEarRight());
        add_point(face.getChinBottom());
        add_point(face.getEyeCenterLeft());
        add_point(face.getEyeCenterRight());
        add_point(face.getMouthLeft());
        add_point(face.getMouthRight());
        add_point(face.getMouthTopLeft());
        add_point(face.getMouthTopRight());
        add_point(face.getEyeInnerLeft());
        add_point(face.getEyeInnerRight());
        add_point(face.getEyeOuterLeft());
        add_point(face.getEyeOuterRight());
        add_point(face.getEyeBottomLeft());
        add_point(face.getEyeBottomRight());
        add_point(face.getEyeTopLeft());
        add_point(face.getEyeTopRight());

        // Joins the face centre to the chin bottom, and the two eye centres.
        add_line(new Line(face.getCenter(), face.getChinBottom()));
        add_line(new Line(face.getEyeCenterLeft(), face.getEyeCenterRight()));
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Scale the image to fit the view, keeping its aspect ratio, and center it
        float size_ratio_width = (float)getWidth() / (float)face_rect.width();
        float size_ratio_height = (float)getHeight() / (float)face_rect.height();
        float offset_x = 0f;
        float offset_y = 0f;
        // Using the smaller ratio makes the whole crop fit; e.g. a 1080x1920 view and a 540x540
        // crop give ratios 2 and about 3.56, so ratio 2 and offset_y (1920-1080)/2 = 420.
        float ratio = size_ratio_width;
        if (size_ratio_width < size_ratio_height) {
            offset_y = ((float)getHeight() - ((float)face_rect.height() * ratio)) / 2f;
        } else {
            ratio = size_ratio_height;
            offset_x = ((float)getWidth() - ((float)face_rect.width() * ratio)) / 2f;
        }
        // Casting to int drops fractions, so the bitmap edge can sit up to a pixel away from the
        // overlay.
        Rect area = new Rect((int)offset_x, (int)offset_y, (int)(offset_x + ((float)face_rect.width() * ratio)), (int)(offset_y + ((float)face_rect.height() * ratio)));

        canvas.drawBitmap(source_image, face_rect, area, point_paint);

        for (PointF p : points) {
            // Shifts into crop space, scales, then centres; with the example above, point (300,
            // 200) and crop origin (0, 0) land at (600, 820).
            float drawX = (p.x - face_rect.left) * ratio + offset_x;
            float drawY = (p.y - face_rect.top) * ratio + offset_y;
            canvas.drawCircle(drawX, drawY, point_size, point_paint);
        }

        for (Line l : lines) {
            float ax = (l.getA().x - face_rect.left) * ratio + offset_x;
            float ay = (l.getA().y - face_rect.top) * ratio + offset_y;
            float bx = (l.getB().x - face_rect.left) * ratio + offset_x;
            float by = (l.getB().y - face_rect.top) * ratio + offset_y;

            canvas.drawLine(ax, ay, bx, by, point_paint);
        }
    }

    /**
     * Copies the coordinates into a new PointF; nothing here asks for a redraw, so the point shows
     * on the next onDraw.
     */
    public void add_point(VectorF v) {
        points.add(new PointF(v.x, v.y));
    }

    public void add_line(Line l) {
        lines.add(l);
    }

    /**
     * Only the overlays are removed; the bitmap is still drawn.
     */
    public void clear() {
        points.clear();
        lines.clear();
    }
}
