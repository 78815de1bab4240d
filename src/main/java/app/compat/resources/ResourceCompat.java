package app.compat.resources;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.SparseArray;
import android.util.TypedValue;

import java.util.WeakHashMap;

import e0.b_2;
import e0.f_2;

import n.p0_2;

@SuppressLint({"RestrictedAPI"})
public final class ResourceCompat {
    // Returns a cached list for this Resources and Theme pair when it is still valid. Otherwise it
    // inflates from XML and caches the result, or falls back to the framework loader.
    public static ColorStateList loadColorStateList(Context context, int i) {
        Object contextLock = d0.a_2.a;
        Resources resources = context.getResources();
        Resources.Theme theme = context.getTheme();
        ThreadLocal<TypedValue> typedValues = f_2.a;
        f_2.d_2 key = new f_2.d_2(resources, theme);
        ColorStateList result = null;
        // Only cache access is locked. Inflation runs outside the lock, so two threads may both
        // inflate the same id.
        synchronized (f_2.c_4) {
            SparseArray<f_2.c_2> entries = f_2.b.get(key);
            if (entries != null && entries.size() > 0) {
                f_2.c_2 entry = entries.get(i);
                if (entry != null) {
                    // A cached entry is only valid for the same configuration and theme
                    if (entry.b.equals(resources.getConfiguration())
                            && (theme == null && entry.c == 0 || theme != null && entry.c == theme.hashCode())) {
                        result = entry.a;
                    } else {
                        // A stale entry is dropped so that a fresh one can be stored after
                        // inflation.
                        entries.remove(i);
                    }
                }
            }
        }
        if (result == null) {
            // One TypedValue is kept per thread and reused, so no allocation happens on each call.
            TypedValue value = typedValues.get();
            if (value == null) {
                value = new TypedValue();
                typedValues.set(value);
            }
            // Passing true resolves references down to the final value.
            resources.getValue(i, value, true);
            int type = value.type;
            ColorStateList inflated = null;
            // Types 28..31 are plain color ints, which have no XML to inflate
            if (type < 28 || type > 31) {
                XmlResourceParser parser = resources.getXml(i);
                try {
                    inflated = b_2.a(resources, parser, theme);
                } catch (Exception e) {
                    // falls back to the framework loader below
                }
            }
            // Only XML-inflated lists are cached here. Framework fallback results are not stored.
            if (inflated != null) {
                synchronized (f_2.c_4) {
                    WeakHashMap<f_2.d_2, SparseArray<f_2.c_2>> caches = f_2.b;
                    SparseArray<f_2.c_2> entries = caches.get(key);
                    if (entries == null) {
                        entries = new SparseArray<>();
                        caches.put(key, entries);
                    }
                    // The current configuration and theme are stored with the entry so a later
                    // lookup can check they still match.
                    entries.append(i, new f_2.c_2(inflated, key.a.getConfiguration(), theme));
                }
                result = inflated;
            } else if (Build.VERSION.SDK_INT >= 23) {
                result = f_2.b_2.b(resources, i, theme);
            } else {
                result = resources.getColorStateList(i);
            }
        }
        return result;
    }

    public static Drawable loadDrawable(Context context, int i) {
        return p0_2.d().f(context, i);
    }
}
