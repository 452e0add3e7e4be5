/*
 * Cuts icons to a named shape by building a Path outline and using it as a mask. Shaping is
 * checked against the launcher preferences on every call, and the icon passed in is never changed.
 * Most shapes come from rounded rectangles with chosen corner radii or from a regular polygon or
 * star placed in the icon's box.
 */
package com.s20.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import com.s20.launcher.setting.data.LauncherPrefs;

/**
 * Plain geometric masks for the icon shapes the user can choose on the icon shape screen.
 */
public class IconShapes {

    private IconShapes() {
    }

    /** The icon cut to the chosen shape while shaping is on; otherwise the icon itself. */
    public static Bitmap apply(Context context, Bitmap icon) {
        // A null icon, or shaping turned off, returns the input unchanged.
        if (icon == null || !LauncherPrefs.isIconShapeEnabled(context)) {
            return icon;
        }
        Path mask = mask(LauncherPrefs.getIconShape(context), icon.getWidth(), icon.getHeight());
        if (mask == null) {
            return icon;
        }
        Bitmap shaped = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shaped);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The mask is drawn first. SRC_IN then keeps icon pixels only where the mask is opaque,
        // and anti-aliasing softens the edge.
        canvas.drawPath(mask, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(icon, 0, 0, paint);
        return shaped;
    }

    /** The outline of a shape filling w x h, or null for "none" and unknown names. */
    static Path mask(String shape, int w, int h) {
        Path path = new Path();
        RectF r = new RectF(0, 0, w, h);
        // Radii come from the shorter side, so corners stay round on a non-square box. For a 96 px
        // icon, squircle uses 33.6 and round_square uses 19.2.
        float s = Math.min(w, h);
        switch (shape) {
            case "square": path.addRect(r, Path.Direction.CW); break;
            case "circle": path.addOval(r, Path.Direction.CW); break;
            case "squircle": path.addRoundRect(r, s * 0.35f, s * 0.35f, Path.Direction.CW); break;
            case "round_square": path.addRoundRect(r, s * 0.2f, s * 0.2f, Path.Direction.CW); break;
            case "ios_square": path.addRoundRect(r, s * 0.25f, s * 0.25f, Path.Direction.CW); break;
            case "round_rectangle":
                // The rectangle is inset by 10% of the height at top and bottom: a 96 px box
                // leaves a rectangle 76.8 tall.
                r.inset(0, h * 0.1f);
                path.addRoundRect(r, s * 0.15f, s * 0.15f, Path.Direction.CW);
                break;
            // Three corners are half-round and the bottom-right is nearly sharp, which gives a
            // drop pointing to that corner.
            case "teardrop": path.addRoundRect(r, corners(s / 2, s / 2, s * 0.1f, s / 2), Path.Direction.CW); break;
            // Top-left and bottom-right are nearly sharp, and the other two corners are
            // half-round.
            case "lemon": path.addRoundRect(r, corners(s * 0.1f, s / 2, s * 0.1f, s / 2), Path.Direction.CW); break;
            case "heart":
                // Two cubic curves run from the bottom tip to a notch at a quarter of the height.
                // Their control points lie just outside the box, so any part drawn beyond it is
                // cut off by the bitmap.
                path.moveTo(w / 2f, h * 0.9f);
                path.cubicTo(-w * 0.1f, h * 0.45f, w * 0.2f, -h * 0.05f, w / 2f, h * 0.25f);
                path.cubicTo(w * 0.8f, -h * 0.05f, w * 1.1f, h * 0.45f, w / 2f, h * 0.9f);
                break;
            case "star": star(path, 5, 0.5f, 0, w, h); break;
            case "stamp": star(path, 16, 0.9f, 0, w, h); break;
            // At 0° a vertex points up. The 30° turn for hive makes the top edge flat instead.
            case "hexagon": star(path, 6, 1, 0, w, h); break;
            case "hive": star(path, 6, 1, 30, w, h); break;
            // 22.5° is half of the 45° step between vertices, so the octagon has flat top and side
            // edges. amber uses 0° and has a vertex at the top.
            case "octagon": star(path, 8, 1, 22.5f, w, h); break;
            case "amber": star(path, 8, 1, 0, w, h); break;
            case "round_pentagon": star(path, 5, 1, 0, w, h); break;
            default:
                // shape1 .. shape15: polygons of 3 to 17 sides
                if (!shape.matches("shape\\d+")) {
                    return null;
                }
                // The number after "shape" plus two gives the number of sides, so "shape4" makes a
                // hexagon.
                star(path, Integer.parseInt(shape.substring(5)) + 2, 1, 0, w, h);
        }
        return path;
    }

    /** Corner radii from top-left, clockwise. */
    private static float[] corners(float tl, float tr, float br, float bl) {
        // addRoundRect takes an x and y radius per corner, so each value is given twice.
        return new float[]{tl, tl, tr, tr, br, br, bl, bl};
    }

    /** A regular polygon (inner = 1) or a star of the given points, pointing up, turned by degrees. */
    private static void star(Path path, int points, float inner, float degrees, int w, int h) {
        // A star alternates outer and inner vertices, so it needs twice as many corners. A
        // five-point star with inner 0.5 has 10 vertices 36° apart.
        int corners = inner < 1 ? points * 2 : points;
        for (int i = 0; i < corners; i++) {
            // The -90° start puts the first vertex straight above the centre.
            double a = Math.toRadians(degrees - 90 + 360.0 * i / corners);
            // Radius 1 reaches the edge of the box, and odd vertices of a star use the inner
            // fraction.
            float radius = (inner < 1 && i % 2 == 1) ? inner : 1;
            // The radius is scaled by half the width and half the height separately, so on a
            // non-square box the shape stretches to fill it.
            float x = (float) (w / 2.0 * (1 + radius * Math.cos(a)));
            float y = (float) (h / 2.0 * (1 + radius * Math.sin(a)));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
    }
}
