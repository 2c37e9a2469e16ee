/*
 * Wraps a view's context so that a theme overlay named by materialThemeOverlay, plus any theme the
 * view itself declares, takes effect for that view. wrap reads the overlay id from the attributes
 * and the default style, and returns the context unchanged when there is nothing new to apply.
 * Otherwise it builds a ContextThemeWrapper and applies the android:theme or theme attribute on
 * top.
 */
package com.google.android.material.theme.overlay;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.R;

/** Util class for applying theme overlays specified in the theme. */
public class MaterialThemeOverlay {

  /**
   * Order matters: obtainAndroidThemeOverlayId() reads index 0 as the platform theme and index 1
   * as R.attr.theme.
   */
  private static final int[] ANDROID_THEME_OVERLAY_ATTRS = {android.R.attr.theme, R.attr.theme};
  private static final int[] MATERIAL_THEME_OVERLAY_ATTR = {R.attr.materialThemeOverlay};

  private static int obtainAndroidThemeOverlayId(Context context, AttributeSet attrs) {
    TypedArray typedArray = context.obtainStyledAttributes(attrs, ANDROID_THEME_OVERLAY_ATTRS);
    // getResourceId returns the given default 0 when the attribute is not set.
    int themeResId = typedArray.getResourceId(0, 0);
    int themeOverlayResId = typedArray.getResourceId(1, 0);
    typedArray.recycle();
    // A non-zero value at index 0 wins over index 1; 0 from both means no theme to apply.
    return themeResId == 0 ? themeOverlayResId : themeResId;
  }

  private static int obtainMaterialThemeOverlayId(
      Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    // Passing defStyleAttr and defStyleRes lets the overlay come from the view's default style
    // when the layout attributes don't name one.
    TypedArray typedArray = context.obtainStyledAttributes(attrs, MATERIAL_THEME_OVERLAY_ATTR, defStyleAttr, defStyleRes);
    int themeOverlayResId = typedArray.getResourceId(0, 0);
    typedArray.recycle();
    return themeOverlayResId;
  }

  /**
   * Resolves the overlay style from the attributes and, if it is non-zero and not already the
   * theme of the given context, returns a new themed context with that style and the view's
   * {@code theme} or {@code themeOverlay} attribute applied. Otherwise returns the given context.
   */
  public static Context wrap(
      Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    int overlayStyleResId = obtainMaterialThemeOverlayId(context, attrs, defStyleAttr, defStyleRes);
    // Skips a second wrapper when the context already carries this same style, so nested views
    // don't stack the same overlay.
    boolean baseContextIsAlreadyThemed =
        (context instanceof ContextThemeWrapper)
            && ((ContextThemeWrapper) context).getThemeResId() == overlayStyleResId;
    if (overlayStyleResId == 0 || baseContextIsAlreadyThemed) {
      return context;
    }
    Context overlayContext = new ContextThemeWrapper(context, overlayStyleResId);
    // The view's theme attributes are read from the original context and attrs, not from the new
    // wrapper.
    int overlayThemeResId = obtainAndroidThemeOverlayId(context, attrs);
    if (overlayThemeResId != 0) {
      // force=true so the view's own theme values override those of the overlay style.
      overlayContext.getTheme().applyStyle(overlayThemeResId, /* force= */ true);
    }
    return overlayContext;
  }
}
