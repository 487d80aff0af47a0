// Stand-in for the Newland (elmeno) UHF SDK's tag record, broadcast in "tag_info".
package com.elmeno.android.uhf;

import android.os.Parcel;
import android.os.Parcelable;

public class TagInfo implements Parcelable {
    public byte[] EpcId;
    public byte[] EmbededData;
    public short RSSI;

    public TagInfo(byte[] epcId, byte[] embededData, short rssi) {
        EpcId = epcId;
        EmbededData = embededData;
        RSSI = rssi;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(EpcId);
        dest.writeByteArray(EmbededData);
        dest.writeInt(RSSI);
    }

    public static final Creator<TagInfo> CREATOR = new Creator<TagInfo>() {
        @Override
        public TagInfo createFromParcel(Parcel in) {
            return new TagInfo(in.createByteArray(), in.createByteArray(), (short) in.readInt());
        }

        @Override
        public TagInfo[] newArray(int size) {
            return new TagInfo[size];
        }
    };
}
