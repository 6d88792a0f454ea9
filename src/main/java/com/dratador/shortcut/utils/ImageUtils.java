/*
 * Builds bitmaps for shortcut icons. addAppIcon draws this app's own launcher icon as a rounded
 * badge in the lower-right corner of a padded copy of a source image, and loadBitmap decodes an
 * image file. addAppIcon turns the icon Drawable into a Bitmap with drawableToBitmap, scales it,
 * clips it with toRoundBitmap and paints it over the scaled source. Any exception along the way
 * returns the untouched source, so callers still get a usable bitmap.
 */
package com.dratador.shortcut.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;

public class ImageUtils {
    /**
     * Throwing here also blocks creating an instance through reflection, so the class stays a
     * holder of static methods.
     */
    private ImageUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 给 Bitmap 对象绘制图标
     * @param source 原始 Bitmap 对象
     * @return 绘制了应用图标后的 Bitmap 对象
     */
    @NonNull
    public static Bitmap addAppIcon(@NonNull Bitmap source,@NonNull Context context){
        try{
            // 获取应用图标
            PackageManager pm=context.getPackageManager();
            Drawable drawable=pm.getApplicationIcon(context.getPackageName());
            Bitmap iconBitmap=drawableToBitmap(drawable);
            if (iconBitmap==null){
                return source;
            }

            // The source is squared to its longer side: for a 200x100 source, sourceSize is 200
            // and the image is stretched to 200x200 when drawn. A zero size falls back to 192.
            int sourceSize=Math.max(source.getWidth(),source.getHeight());
            if (sourceSize<=0){
                sourceSize=192;
            }
            // Traced for sourceSize 200: iconSize is 110, margin is 13 and padding is 55. The
            // canvas is therefore 255 square, and the source fills its top-left 200 pixels.
            int iconSize=Math.max((int)(sourceSize*0.55f),1);
            int margin=Math.max(iconSize/8,2);
            int padding=Math.max(iconSize/2,1);
            int outputSize=sourceSize+padding;
            Bitmap result=Bitmap.createBitmap(outputSize,outputSize, Bitmap.Config.ARGB_8888);
            Canvas canvas=new Canvas(result);
            Paint paint=new Paint(Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);
            Bitmap scaledSource=Bitmap.createScaledBitmap(source,sourceSize,sourceSize,true);
            canvas.drawBitmap(scaledSource,0,0,paint);
            // With the numbers above, left and top are 255-110-13 = 132, so the badge box runs
            // from 132 to 242 and overlaps the source's lower-right corner. Clamping to 0 keeps
            // the box on the canvas.
            int left=outputSize-iconSize-margin;
            int top=outputSize-iconSize-margin;
            RectF iconRect=new RectF(Math.max(left,0),Math.max(top,0),
                    Math.max(left,0)+iconSize,Math.max(top,0)+iconSize);
            Bitmap roundIcon=toRoundBitmap(Bitmap.createScaledBitmap(iconBitmap,iconSize,iconSize,true));
            // The badge is inset by a tenth of its size on each side. For an iconSize of 110 that
            // is 11 pixels, giving a destination from 143 to 231.
            int iconContentSize=Math.max(iconSize/10,1);
            android.graphics.Rect iconDst=new android.graphics.Rect(
                    (int)iconRect.left+iconContentSize,
                    (int)iconRect.top+iconContentSize,
                    (int)iconRect.right-iconContentSize,
                    (int)iconRect.bottom-iconContentSize
            );
            canvas.drawBitmap(roundIcon,null,iconDst,paint);
            return result;
        }catch (Exception e){
            return source;
        }
    }

    @NonNull
    private static Bitmap toRoundBitmap(@NonNull Bitmap src){
        // Uses the shorter side so the output is square. A non-square input is squeezed into that
        // square by the draw below.
        int size=Math.min(src.getWidth(),src.getHeight());
        Bitmap output=Bitmap.createBitmap(size,size, Bitmap.Config.ARGB_8888);
        Canvas canvas=new Canvas(output);
        Paint maskPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
        RectF rect=new RectF(0,0,size,size);
        // The corner radius is 20% of the side, so a 110 pixel icon gets 22 pixel corners.
        float radius=size*0.2f;
        canvas.drawRoundRect(rect,radius,radius,maskPaint);
        // SRC_IN keeps source pixels only where the rounded rectangle was already painted. This
        // clips the icon to that shape and leaves the corners transparent.
        maskPaint.setXfermode(new android.graphics.PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(src,null,new android.graphics.Rect(0,0,size,size),maskPaint);
        return output;
    }

    @Nullable
    private static Bitmap drawableToBitmap(@Nullable Drawable drawable){
        if (drawable==null){
            return null;
        }
        // A BitmapDrawable that already holds a bitmap is returned as is, without rasterizing or
        // resizing it.
        if (drawable instanceof BitmapDrawable){
            Bitmap bitmap=((BitmapDrawable)drawable).getBitmap();
            if (bitmap!=null){
                return bitmap;
            }
        }
        // A drawable with no positive intrinsic size is rendered at 96 pixels on that axis.
        int width=drawable.getIntrinsicWidth()>0?drawable.getIntrinsicWidth():96;
        int height=drawable.getIntrinsicHeight()>0?drawable.getIntrinsicHeight():96;
        Bitmap bitmap=Bitmap.createBitmap(width,height,Bitmap.Config.ARGB_8888);
        Canvas canvas=new Canvas(bitmap);
        // The bounds must cover the whole canvas, otherwise the drawable paints into whatever
        // bounds it had before.
        drawable.setBounds(0,0,canvas.getWidth(),canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Returns null for a null file. BitmapFactory.decodeFile also returns null when the file
     * cannot be decoded.
     */
    public static Bitmap loadBitmap(File imgFile){
        if (imgFile==null){
            return null;
        }

        return BitmapFactory.decodeFile(imgFile.getAbsolutePath());
    }

}
