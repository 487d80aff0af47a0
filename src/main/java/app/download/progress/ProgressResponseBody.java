package app.download.progress;

import com.ReactNativeBlobUtil.i_2;
import com.ReactNativeBlobUtil.j_2;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import gt.c0_2;
import gt.d0_2;
import gt.e_2;
import gt.g_2;
import gt.p_2;

import java.nio.charset.Charset;

import rs.e0_2;
import rs.x_2;

public class ProgressResponseBody extends e0_2 {

    e0_2 body;
    ReactApplicationContext reactContext;
    boolean reportChunk;
    String taskId;

    public ProgressResponseBody(ReactApplicationContext reactContext, String taskId, e0_2 body, boolean reportChunk) {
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
    public x_2 contentType() {
        return body.contentType();
    }

    /**
     * Returns a new progress source to handle progressive download
     *
     * @return the source which will update progress in download process
     */
    @Override
    public g_2 source() {
        return p_2.d(new ProgressSource(body.source()));
    }

    /**
     * A source that counts the bytes read and reports the download progress
     */
    private class ProgressSource implements c0_2 {

        long bytesRead = 0;

        /**
         * The source to read bytes
         */
        g_2 source;

        /**
         * Construct a new source
         *
         * @param source source to read bytes
         */
        ProgressSource(g_2 source) {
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
        public long c1(e_2 sink, long count){
            long read = source.c1(sink, count);
            bytesRead += read > 0 ? read : 0;
            i_2 callback = j_2.l(taskId);
            long contentLength = contentLength();
            // bypass null config or zero content-length response
            if(callback != null && contentLength != 0 && callback.a(bytesRead / contentLength())) {
                WritableMap args = Arguments.createMap();
                args.putString("taskId", taskId);
                args.putString("written", String.valueOf(bytesRead));
                args.putString("total", String.valueOf(ProgressResponseBody.this.contentLength()));
                // reportChunk: add field "chunk" to include response chunk data.
                if ( reportChunk ){
                    // read chunk as a string in the default charset
                    args.putString("chunk", sink.N0(Charset.defaultCharset()));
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
        public void close(){
            // nothing to do

        }

        @Override
        public  d0_2 timeout() {
            return null;
        }
    }
}
