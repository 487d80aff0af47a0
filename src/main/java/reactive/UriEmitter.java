package reactive;

import android.net.Uri;

/** Feeds values into a DelayedObservable. */
public interface UriEmitter {
    void onNext(Uri uri);
}
