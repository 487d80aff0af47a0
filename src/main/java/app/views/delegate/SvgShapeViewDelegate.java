/*
 * Maps each SVG shape prop name to the matching typed setter on the view manager, converting the
 * bridge's loosely typed value first. Numbers arrive as Double and are narrowed to float or int,
 * while strings, maps and arrays are cast directly. Opacity uses the base manager interface. Every
 * other matched prop casts the manager to SvgShapeViewInterface, so a manager lacking it throws
 * ClassCastException. Names that match no case fall back to the base delegate.
 */
package app.views.delegate;

import android.view.View;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.BaseViewManagerDelegate;
import com.facebook.react.uimanager.BaseViewManagerInterface;

public class SvgShapeViewDelegate extends BaseViewManagerDelegate {
  public SvgShapeViewDelegate(BaseViewManagerInterface viewManager) {
    super(viewManager);
  }

  @Override
  public void setProperty(View view, String propName, Object value) {
    switch (propName) {
      case "opacity":
        // Opacity goes through the base manager's own setter, not the shape interface. A cleared
        // value restores full opacity, 1.0.
        mViewManager.setOpacity(view, value != null ? ((Double) value).floatValue() : (float) 1.0);
        break;
      // Array and map props are cast without a null check, so null reaches the setter. Setters
      // taking ReadableArray or ReadableMap must therefore accept null.
      case "matrix":
        ((SvgShapeViewInterface) mViewManager).setMatrix(view, (ReadableArray) value);
        break;
      case "propList":
        ((SvgShapeViewInterface) mViewManager).setPropList(view, (ReadableArray) value);
        break;
      case "markerEnd":
        ((SvgShapeViewInterface) mViewManager).setMarkerEnd(view, value != null ? (String) value : null);
        break;
      case "markerMid":
        ((SvgShapeViewInterface) mViewManager).setMarkerMid(view, value != null ? (String) value : null);
        break;
      case "stroke":
        ((SvgShapeViewInterface) mViewManager).setStroke(view, (ReadableMap) value);
        break;
      case "fillRule":
        ((SvgShapeViewInterface) mViewManager).setFillRule(view, value != null ? ((Double) value).intValue() : 1);
        break;
      case "strokeOpacity":
        ((SvgShapeViewInterface) mViewManager).setStrokeOpacity(view, value != null ? ((Double) value).floatValue() : (float) 1.0);
        break;
      case "pointerEvents":
        ((SvgShapeViewInterface) mViewManager).setPointerEvents(view, value != null ? (String) value : null);
        break;
      case "fillOpacity":
        ((SvgShapeViewInterface) mViewManager).setFillOpacity(view, value != null ? ((Double) value).floatValue() : (float) 1.0);
        break;
      case "strokeDashoffset":
        ((SvgShapeViewInterface) mViewManager).setStrokeDashoffset(view, value != null ? ((Double) value).floatValue() : (float) 0.0);
        break;
      case "d":
        ((SvgShapeViewInterface) mViewManager).setD(view, value != null ? (String) value : null);
        break;
      case "fill":
        ((SvgShapeViewInterface) mViewManager).setFill(view, (ReadableMap) value);
        break;
      case "mask":
        ((SvgShapeViewInterface) mViewManager).setMask(view, value != null ? (String) value : null);
        break;
      case "name":
        ((SvgShapeViewInterface) mViewManager).setName(view, value != null ? (String) value : null);
        break;
      case "strokeMiterlimit":
        ((SvgShapeViewInterface) mViewManager).setStrokeMiterlimit(view, value != null ? ((Double) value).floatValue() : (float) 0.0);
        break;
      case "vectorEffect":
        ((SvgShapeViewInterface) mViewManager).setVectorEffect(view, value != null ? ((Double) value).intValue() : 0);
        break;
      case "markerStart":
        ((SvgShapeViewInterface) mViewManager).setMarkerStart(view, value != null ? (String) value : null);
        break;
      case "strokeDasharray":
        ((SvgShapeViewInterface) mViewManager).setStrokeDasharray(view, (ReadableArray) value);
        break;
      case "clipPath":
        ((SvgShapeViewInterface) mViewManager).setClipPath(view, value != null ? (String) value : null);
        break;
      case "clipRule":
        ((SvgShapeViewInterface) mViewManager).setClipRule(view, value != null ? ((Double) value).intValue() : 0);
        break;
      case "strokeLinecap":
        ((SvgShapeViewInterface) mViewManager).setStrokeLinecap(view, value != null ? ((Double) value).intValue() : 0);
        break;
      case "display":
        ((SvgShapeViewInterface) mViewManager).setDisplay(view, value != null ? (String) value : null);
        break;
      case "strokeLinejoin":
        ((SvgShapeViewInterface) mViewManager).setStrokeLinejoin(view, value != null ? ((Double) value).intValue() : 0);
        break;
      case "responsible":
        ((SvgShapeViewInterface) mViewManager).setResponsible(view, value != null ? ((Boolean) value).booleanValue() : false);
        break;
      case "strokeWidth":
        ((SvgShapeViewInterface) mViewManager).setStrokeWidth(view, value != null ? (String) value : "1");
        break;
      default:
        // Any name not matched above is handed to the base delegate.
        super.setProperty(view, propName, value);
    }
  }
}
