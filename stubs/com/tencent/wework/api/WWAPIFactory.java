// Stand-in for the WeWork SDK: talks to the WeWork app (package com.tencent.wework) the way the SDK
// does. Installed means the package manager knows that package, so a run without one answers "not
// installed". A message starts the WeWork app with the message's fields as extras; a request with a
// handler is answered when WeWork broadcasts back on the registered schema (extras errCode, code,
// state), which a run can do to play the WeWork side.
package com.tencent.wework.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.tencent.wework.api.model.BaseMessage;
import com.tencent.wework.api.model.WWAuthMessage;

public final class WWAPIFactory {
    public static final String WEWORK_PACKAGE = "com.tencent.wework";

    private WWAPIFactory() {
    }

    public static IWWAPI createWWAPI(Context context) {
        return new Api(context.getApplicationContext());
    }

    private static final class Api implements IWWAPI {
        private final Context context;
        private String schema;

        Api(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String schema) {
            this.schema = schema;
            return isWWAppInstalled();
        }

        @Override
        public boolean isWWAppInstalled() {
            try {
                context.getPackageManager().getPackageInfo(WEWORK_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean sendMessage(BaseMessage message) {
            if (message == null || !isWWAppInstalled()) {
                return false;
            }
            Intent intent = new Intent(Intent.ACTION_SEND).setPackage(WEWORK_PACKAGE)
                    .putExtras(message.toBundle())
                    .putExtra("_wwapi_schema", schema)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean sendMessage(BaseMessage message, IWWAPIEventHandler handler) {
            if (!sendMessage(message)) {
                return false;
            }
            String action = message instanceof WWAuthMessage.Req ? ((WWAuthMessage.Req) message).sch : schema;
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent reply) {
                    context.unregisterReceiver(this);
                    WWAuthMessage.Resp resp = new WWAuthMessage.Resp();
                    resp.errCode = reply.getIntExtra("errCode", WWAuthMessage.ERR_FAIL);
                    resp.code = reply.getStringExtra("code");
                    resp.state = reply.getStringExtra("state");
                    handler.handleResp(resp);
                }
            };
            ContextCompat.registerReceiver(context, receiver, new IntentFilter(action), ContextCompat.RECEIVER_EXPORTED);
            return true;
        }
    }
}
