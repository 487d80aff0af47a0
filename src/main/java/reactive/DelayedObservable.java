package reactive;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/**
 * A stream of Uris with a debounce: after debounce(t), a value is delivered on the main thread
 * only once no newer value came within t. A subscriber's exception goes to its error consumer.
 */
public final class DelayedObservable {
    private final Consumer<UriEmitter> source;
    private long quietMs;

    private DelayedObservable(Consumer<UriEmitter> source) {
        this.source = source;
    }

    public static DelayedObservable create(Consumer<UriEmitter> source) {
        return new DelayedObservable(source);
    }

    public DelayedObservable debounce(long time, TimeUnit unit) {
        quietMs = unit.toMillis(time);
        return this;
    }

    public void subscribe(Consumer<Uri> onNext, Consumer<Throwable> onError) {
        Handler main = new Handler(Looper.getMainLooper());
        Uri[] latest = new Uri[1];
        Runnable deliver = () -> {
            try {
                onNext.accept(latest[0]);
            } catch (Throwable t) {
                onError.accept(t);
            }
        };
        source.accept(uri -> {
            synchronized (latest) {
                latest[0] = uri;
                main.removeCallbacks(deliver);
                main.postDelayed(deliver, quietMs);
            }
        });
    }
}
