/*
 * Holds the metadata of one bundle, filled from JSON by Gson through the SerializedName keys, with
 * the rollback flag read from the key "a". Every String field starts as an empty string and seq
 * starts as null, so a key missing from the JSON leaves these defaults. The static isNewerThan
 * orders two metas by semantic version first and by buildAt second.
 */
package app.update;

import com.google.gson.annotations.SerializedName;

import com.github.zafarkhaja.semver.Version;

public class BundleMeta {
    // 上传者邮箱
    @SerializedName("email")
    private String email = "";
    // 版本号
    @SerializedName("version")
    private String version = "";
    // 构建时间
    @SerializedName("buildAt")
    private String buildAt = "";
    // 基础版本
    @SerializedName("base")
    private String base = "";
    // 修改简介
    @SerializedName("summary")
    private String summary = "";
    // 是否是回滚到某个历史版本
    @SerializedName("a")
    private boolean rollback = false;
    // 序号
    @SerializedName("seq")
    private Integer seq;

    /**
     * 判断metaA的版本是否比metaB的版本要新
     *
     * @return true: metaA比metaB要新， false: metaA不如metaB
     */
    public static boolean isNewerThan(BundleMeta metaA, BundleMeta metaB) {
        // Both version strings must parse as semantic versions, or Version.valueOf throws. For
        // example, 1.3.0 against 1.2.9 is newer. With equal versions, buildAt is compared as a
        // plain string, character by character, so "9" counts as later than "12".
        Version verA = Version.valueOf(metaA.getVersion());
        Version verB = Version.valueOf(metaB.getVersion());

        // 如果版本号大则是新的
        if (verA.greaterThan(verB)) {
            return true;
        }
        // 如果版本号相同，buildTime较大为新
        return verA.equals(verB) && metaA.getBuildAt().compareTo(metaB.getBuildAt()) > 0;
    }

    /**
     * 获取上传者邮箱
     */
    public String getEmail() {
        return email;
    }

    /**
     * 获取版本号
     */
    public String getVersion() {
        return version;
    }

    /**
     * 获取基础版本
     */
    public String getBase() {
        return base;
    }

    /**
     * 获取序号
     */
    public Integer getSeq() {
        return seq;
    }

    public String getBuildAt() {
        return buildAt;
    }

    public String getSummary() {
        return summary;
    }

    public boolean isRollback() {
        return rollback;
    }

    @Override
    public String toString() {
        // Summary is not part of this string.
        return "{email:" + this.getEmail() + ",version:" + this.getVersion() + ",buildAt:" + this.getBuildAt() + ",base:" + this.getBase() + ",rollback:" + this.isRollback() + ",seq:" + this.getSeq() + "}";
    }
}
