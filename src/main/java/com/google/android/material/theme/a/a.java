package com.google.android.material.theme.a;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.R;

/** Util class for applying theme overlays specified in the theme. */
public class a {

  /**
   * Order matters: a() reads index 0 as the platform theme and index 1 as R.attr.theme.
   */
  private static final int[] a = {android.R.attr.theme, R.attr.theme};
  private static final int[] b_3 = {R.attr.materialThemeOverlay};

  private static int a(Context context, AttributeSet attrs) {
    TypedArray typedArray = context.obtainStyledAttributes(attrs, a);
    int themeResId = typedArray.getResourceId(0, 0);
    int themeOverlayResId = typedArray.getResourceId(1, 0);
    typedArray.recycle();
    // A non-zero value at index 0 wins over index 1; 0 from both means no theme to apply.
    return themeResId == 0 ? themeOverlayResId : themeResId;
  }

  private static int b(
      Context context, AttributeSet attrs, int styleableId, int attrId) {
    // styleableId is passed as the default style attribute and attrId as the default style
    // resource.
    TypedArray typedArray = context.obtainStyledAttributes(attrs, b_3, styleableId, attrId);
    int themeOverlayResId = typedArray.getResourceId(0, 0);
    typedArray.recycle();
    return themeOverlayResId;
  }

  /**
   * Resolves the overlay style from the attributes and, if it is non-zero and not already the
   * theme of the given context, returns a new themed context with that style and the view's
   * {@code theme} or {@code themeOverlay} attribute applied. Otherwise returns the given context.
   */
  public static Context c(
      Context context, AttributeSet attrs, int styleableId, int attrId) {
    int overlayStyleResId = b(context, attrs, styleableId, attrId);
    boolean baseContextIsAlreadyThemed =
        (context instanceof ContextThemeWrapper)
            && ((ContextThemeWrapper) context).getThemeResId() == overlayStyleResId;
    if (overlayStyleResId == 0 || baseContextIsAlreadyThemed) {
      return context;
    }
    Context overlayContext = new ContextThemeWrapper(context, overlayStyleResId);
    int overlayThemeResId = a(context, attrs);
    if (overlayThemeResId != 0) {
      // force=true so the view's own theme values override those of the overlay style.
      overlayContext.getTheme().applyStyle(overlayThemeResId, /* force= */ true);
    }
    return overlayContext;
  }
}
