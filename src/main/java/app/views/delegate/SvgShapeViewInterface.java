/*
 * Lists the shape-specific setters a view manager implements so the shape delegate can cast to it
 * and apply each prop. Parameter types mirror the delegate's conversions: fill and clip rules,
 * line cap and join, and vector effect are ints. Opacities, dash offset and miter limit are
 * floats. Path data, markers, masks and clip paths are Strings, and fill and stroke are
 * ReadableMaps.
 */
package app.views.delegate;

import android.view.View;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

public interface SvgShapeViewInterface {
  void setMatrix(View view, ReadableArray value);
  void setPropList(View view, ReadableArray value);
  void setMarkerEnd(View view, String value);
  void setMarkerMid(View view, String value);
  void setStroke(View view, ReadableMap value);
  void setFillRule(View view, int value);
  void setStrokeOpacity(View view, float value);
  void setPointerEvents(View view, String value);
  void setFillOpacity(View view, float value);
  void setStrokeDashoffset(View view, float value);
  void setD(View view, String value);
  void setFill(View view, ReadableMap value);
  void setMask(View view, String value);
  void setName(View view, String value);
  void setStrokeMiterlimit(View view, float value);
  void setVectorEffect(View view, int value);
  void setMarkerStart(View view, String value);
  void setStrokeDasharray(View view, ReadableArray value);
  void setClipPath(View view, String value);
  void setClipRule(View view, int value);
  void setStrokeLinecap(View view, int value);
  void setDisplay(View view, String value);
  void setStrokeLinejoin(View view, int value);
  void setResponsible(View view, boolean value);
  /**
   * Width is taken as a String, matching the delegate's "1" default.
   */
  void setStrokeWidth(View view, String value);
}
