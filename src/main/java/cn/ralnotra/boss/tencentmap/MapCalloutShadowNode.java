package cn.ralnotra.boss.tencentmap;

import com.facebook.react.uimanager.LayoutShadowNode;
import com.facebook.react.uimanager.UIViewOperationQueue;

import java.util.HashMap;

/**
 * Hands its view's laid-out size to the manager's updateExtraData as a HashMap of Float "width" and
 * "height" (callouts take it as their size, the map view applies a camera that waited for a size).
 */
public class MapCalloutShadowNode extends LayoutShadowNode {

  @Override
  public void onCollectExtraUpdates(UIViewOperationQueue uiViewOperationQueue) {
    super.onCollectExtraUpdates(uiViewOperationQueue);
    HashMap<String, Float> size = new HashMap<>();
    size.put("width", getLayoutWidth());
    size.put("height", getLayoutHeight());
    uiViewOperationQueue.enqueueUpdateExtraData(getReactTag(), size);
  }
}
