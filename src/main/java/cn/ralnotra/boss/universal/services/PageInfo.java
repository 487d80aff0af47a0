package cn.ralnotra.boss.universal.services;

import android.os.Parcel;
import android.os.Parcelable;

public class PageInfo  implements Parcelable {
    public String pageKey = "";
    public boolean enabled = true;
    public String title = "";
    public String url = "";
    public String source = "";
    public String extra = "";
    public String content = "";
    public String remark = "";

    public PageInfo(String pageKey, boolean enabled ,String title, String url, String source, String extra, String content ) {
        this.pageKey = pageKey;
        this.enabled = enabled;
        this.title = title;
        this.url = url;
        this.source = source;
        this.extra = extra;
        this.content = content;
    }

    @Override
    public int describeContents(){
        return 0;
    }

    @Override
   public void writeToParcel( Parcel out , int pos) {
        out.writeString(this.pageKey);
        out.writeInt(this.enabled?1:0);
        out.writeString(this.title);
        out.writeString(this.url);
        out.writeString(this.source);
        out.writeString(this.extra);
        out.writeString(this.content);
        out.writeString(this.remark);
    }
    public static final Parcelable.Creator<PageInfo>CREATOR = new Parcelable.Creator<PageInfo>(){
        @Override
        public PageInfo createFromParcel( Parcel in){
            return new PageInfo(in);
        }
        @Override
        public PageInfo[] newArray(int size){
            return new PageInfo[size];
        }
    };
    protected PageInfo( Parcel in) {
        pageKey = in.readString();
        enabled = in.readInt()==1?true:false;
        title = in.readString();
        url = in.readString();
        source = in.readString();
        extra = in.readString();
        content = in.readString();
        remark= in.readString();
    }
}
