/*
 * Holds one WeWork SDK handle bound to the application context and wraps each kind of share into a
 * media message sent through it. init has to run before register or any share: until then api is
 * null, so register records false and send returns false without touching context. send stamps the
 * package name, app label, corp id and agent id on every message, so the share methods set only
 * their own fields. The registered flag goes back to false whenever init binds a different
 * application context, so register has to be called again after that.
 */
package wework;

import android.content.Context;

import cn.ralnotra.boss.universal.services.ServiceManager;

import com.tencent.wework.api.IWWAPI;
import com.tencent.wework.api.WWAPIFactory;
import com.tencent.wework.api.model.WWMediaImage;
import com.tencent.wework.api.model.WWMediaLink;
import com.tencent.wework.api.model.WWMediaMessage;
import com.tencent.wework.api.model.WWMediaMiniProgram;
import com.tencent.wework.api.model.WWMediaText;

/**
 * The app's one WeWork (企业微信) SDK handle. The schema, corp id and agent id are the configured
 * values loginWW sends (ww_schema, ww_corp_id, ww_agent_id).
 */
public final class WeWorkApi {
    private static final WeWorkApi INSTANCE = new WeWorkApi();

    private Context context;
    private IWWAPI api;
    private boolean registered;

    private WeWorkApi() {
    }

    public static WeWorkApi getInstance() {
        return INSTANCE;
    }

    /** Binds the SDK to the application; a later call from the same application keeps the handle. */
    public synchronized void init(Context context) {
        // The check is by identity on the application context, so repeated calls from different
        // activities of the same app create the SDK handle only once and keep the registration.
        if (this.context != context.getApplicationContext()) {
            this.context = context.getApplicationContext();
            api = WWAPIFactory.createWWAPI(this.context);
            registered = false;
        }
    }

    public IWWAPI getApi() {
        return api;
    }

    public boolean isInstalled() {
        return api != null && api.isWWAppInstalled();
    }

    public boolean isRegistered() {
        return registered;
    }

    public void register() {
        // Stores the SDK's answer, and a null handle counts as not registered instead of throwing.
        registered = api != null && api.registerApp(ServiceManager.getInstance().getWwSchema());
    }

    public boolean shareText(String text) {
        return send(new WWMediaText(text));
    }

    public boolean shareImage(String fileName, String filePath) {
        WWMediaImage image = new WWMediaImage();
        image.fileName = fileName;
        image.filePath = filePath;
        return send(image);
    }

    public boolean shareWebPage(String title, String webpageUrl) {
        WWMediaLink link = new WWMediaLink();
        link.title = title;
        link.webpageUrl = webpageUrl;
        return send(link);
    }

    public boolean shareMiniProgram(String title, String path) {
        WWMediaMiniProgram miniProgram = new WWMediaMiniProgram();
        miniProgram.title = title;
        miniProgram.path = path;
        // Only the mini program message gets the configured schema here, because send does not set
        // it on the other kinds.
        miniProgram.schema = ServiceManager.getInstance().getWwSchema();
        return send(miniProgram);
    }

    private boolean send(WWMediaMessage message) {
        if (api == null) {
            return false;
        }
        // The label is loaded from the package manager again on every send, not cached.
        message.appPkg = context.getPackageName();
        message.appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        message.appId = ServiceManager.getInstance().getWwCorpId();
        message.agentId = ServiceManager.getInstance().getWwAgentId();
        return api.sendMessage(message);
    }
}
