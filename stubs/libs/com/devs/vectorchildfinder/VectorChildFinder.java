/*
 * Stand-in for VectorChildFinder, which no registry serves: it inflates a vector drawable with the
 * support library's VectorDrawableCompat, puts it in the image view, and finds a path of it by
 * name so that its fill colour can be set.
 */
package com.devs.vectorchildfinder;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.util.Xml;
import android.widget.ImageView;

import org.xmlpull.v1.XmlPullParser;

import java.lang.reflect.Method;

public class VectorChildFinder {

    private final VectorDrawableCompat vectorDrawable;

    public VectorChildFinder(Context context, int vectorRes, ImageView imageView) {
        try {
            // Inflated from the XML rather than through create(), which hands newer platforms'
            // drawables over to the framework and leaves no named paths to find.
            XmlResourceParser parser = context.getResources().getXml(vectorRes);
            int type;
            do {
                type = parser.next();
            } while (type != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT);
            vectorDrawable = VectorDrawableCompat.createFromXmlInner(context.getResources(), parser, Xml.asAttributeSet(parser), context.getTheme());
        } catch (Exception e) {
            throw new IllegalArgumentException("Not a vector drawable: " + vectorRes, e);
        }
        imageView.setImageDrawable(vectorDrawable);
    }

    public VectorPath findPathByName(String name) {
        return new VectorPath(invoke(vectorDrawable, "getTargetByName", String.class, name));
    }

    public class VectorPath {
        private final Object path;

        VectorPath(Object path) {
            this.path = path;
        }

        public void setFillColor(int color) {
            invoke(path, "setFillColor", int.class, color);
            vectorDrawable.invalidateSelf();
        }
    }

    private static Object invoke(Object target, String methodName, Class<?> parameterType, Object argument) {
        try {
            Method method = target.getClass().getDeclaredMethod(methodName, parameterType);
            method.setAccessible(true);
            return method.invoke(target, argument);
        } catch (Exception e) {
            throw new IllegalStateException(methodName, e);
        }
    }
}
