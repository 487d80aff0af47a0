/*
 * Implements the JavaScript-callable openDoc by packing its arguments into an Intent for
 * DocViewActivity and starting it from the current foreground activity. Arguments that carry
 * numbers arrive as strings and are parsed to ints first. The optional header map is copied entry
 * by entry into a plain HashMap extra.
 */
package cn.ralnotra.boss.doc;

import android.content.Intent;
import android.text.TextUtils;

import com.drarivel.lib.doc.DocViewActivity;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;

import java.util.HashMap;

public class McdDocModule extends NativeMcdDocSpec {

  private ReactContext mContext;

  public McdDocModule(ReactApplicationContext reactContext) {
    super(reactContext);
    mContext = reactContext;
  }

  @Override
  public void openDoc(String url, String docType, String sourceType, ReadableMap header, String docTitle, String engine, String watermarkType) {
    Intent intent = new Intent(getCurrentActivity(), DocViewActivity.class);
    intent.putExtra("INTENT_DOC_URL", url);
    // docType and sourceType must be decimal strings. For example "3" is stored as Integer 3,
    // while null or "pdf" throws NumberFormatException before any activity starts.
    intent.putExtra("INTENT_DOC_TYPE", Integer.valueOf(docType));
    intent.putExtra("INTENT_SOURCE_TYPE", Integer.valueOf(sourceType));
    if (header != null) {
      HashMap<String, String> headerMap = new HashMap<>();
      ReadableMapKeySetIterator iterator = header.keySetIterator();
      while (iterator.hasNextKey()) {
        String key = iterator.nextKey();
        String value = header.getString(key);
        headerMap.put(key, value);
      }
      // HashMap is Serializable, so all copied headers travel as one extra. When header is null
      // this extra is left out entirely.
      intent.putExtra("INTENT_URL_HEADER", headerMap);
    }
    intent.putExtra("INTENT_DOC_TITLE", docTitle);
    // engine is optional: null or empty skips INTENT_ENGINE, and any other value must parse as an
    // int.
    if(!TextUtils.isEmpty(engine)){
      intent.putExtra("INTENT_ENGINE", Integer.parseInt(engine));
    }

    intent.putExtra("INTENT_WATERMARK", watermarkType);
    // A foreground activity is required here, since it supplies both the intent's context and the
    // launch.
    getCurrentActivity().startActivity(intent);
  }

}
