/*
 * Draws the icon into a bitmap of its intrinsic size, paints the badge onto that bitmap, and
 * returns it wrapped as a new drawable.
 */
package fr.torrolix.grandlac.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/**
 * Draws a count in a red disc over the top right corner of an icon.
 */
public class BadgeHelper {

    public static Drawable addNumberBadge(Context context, int drawableId, int count) {
        Drawable icon = ContextCompat.getDrawable(context, drawableId);
        // The size is clamped to at least 1 because createBitmap throws on zero or negative sizes,
        // and a drawable with no intrinsic size reports -1.
        int width = Math.max(icon.getIntrinsicWidth(), 1);
        int height = Math.max(icon.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        icon.setBounds(0, 0, width, height);
        icon.draw(canvas);

        // The disc's diameter is half the shorter side. For example, a 48x48 icon gives a radius
        // of 12, centered at (36, 12), so the disc touches the top and right edges.
        float radius = Math.min(width, height) / 4f;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.RED);
        canvas.drawCircle(width - radius, radius, radius, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(radius * 1.4f);
        paint.setTextAlign(Paint.Align.CENTER);
        // Subtracting half of descent plus ascent from the baseline centers the text vertically on
        // the disc's center.
        canvas.drawText(String.valueOf(count), width - radius, radius - (paint.descent() + paint.ascent()) / 2, paint);
        return new BitmapDrawable(context.getResources(), bitmap);
    }
}
