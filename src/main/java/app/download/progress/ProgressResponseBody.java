package app.download.progress;

import com.ReactNativeBlobUtil.ReactNativeBlobUtilProgressConfig;
import com.ReactNativeBlobUtil.ReactNativeBlobUtilReq;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.Okio;
import okio.Source;
import okio.Timeout;

public class ProgressResponseBody extends ResponseBody {

    ResponseBody body;
    ReactApplicationContext reactContext;
    boolean reportChunk;
    String taskId;

    public ProgressResponseBody(ReactApplicationContext reactContext, String taskId, ResponseBody body, boolean reportChunk) {
        this.reactContext = reactContext;
        this.taskId = taskId;
        this.body = body;
        this.reportChunk = reportChunk;
    }


    /**
     * Returns the content length of the wrapped body.
     */
    @Override
    public long contentLength() {
        return body.contentLength();
    }

    /**
     * Returns the content type of the wrapped body.
     */
    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    /**
     * Returns a new progress source to handle progressive download
     *
     * @return the source which will update progress in download process
     */
    @Override
    public BufferedSource source() {
        return Okio.buffer(new ProgressSource(body.source()));
    }

    /**
     * A source that counts the bytes read and reports the download progress
     */
    private class ProgressSource implements Source {

        long bytesRead = 0;

        /**
         * The source to read bytes
         */
        BufferedSource source;

        /**
         * Construct a new source
         *
         * @param source source to read bytes
         */
        ProgressSource(BufferedSource source) {
            this.source = source;
        }

        /**
         * Read bytes from the source. This will also sumarize amounts of bytes already read and
         * update the download progress
         *
         * @param sink     sink to write the data
         * @param count    amount to read
         * @return         amount of bytes successfully read from the source
         */
        @Override
        public long read(Buffer sink, long count) throws IOException {
            long read = source.read(sink, count);
            bytesRead += read > 0 ? read : 0;
            ReactNativeBlobUtilProgressConfig callback = ReactNativeBlobUtilReq.getReportProgress(taskId);
            long contentLength = contentLength();
            // bypass null config or zero content-length response
            if(callback != null && contentLength != 0 && callback.shouldReport((float) bytesRead / contentLength())) {
                WritableMap args = Arguments.createMap();
                args.putString("taskId", taskId);
                args.putString("written", String.valueOf(bytesRead));
                args.putString("total", String.valueOf(ProgressResponseBody.this.contentLength()));
                // reportChunk: add field "chunk" to include response chunk data.
                if ( reportChunk ){
                    // copy the bytes just read as a string in the default charset; the sink keeps them for its reader
                    Buffer chunk = new Buffer();
                    sink.copyTo(chunk, sink.size() - Math.max(read, 0), Math.max(read, 0));
                    args.putString("chunk", chunk.readString(Charset.defaultCharset()));
                } else {
                    args.putString("chunk",  "");
                }

                reactContext
                        .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit("ReactNativeBlobUtilProgress", args);
            }
            return read;
        }

        @Override
        public void close() throws IOException {
            source.close();
        }

        @Override
        public  Timeout timeout() {
            return null;
        }
    }
}
