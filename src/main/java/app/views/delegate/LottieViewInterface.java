package app.views.delegate;

import android.view.View;

import com.facebook.react.bridge.ReadableMap;

public interface LottieViewInterface {
  void setPaused(View view, boolean value);
  void setSource(View view, ReadableMap value);
  void setLoopCount(View view, int value);
  void memoryClear(View view);
  void jumpToFrame(View view, int frameNumber);
}
