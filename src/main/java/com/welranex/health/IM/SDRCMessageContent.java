/*
 * Defines the custom message type that the kit sends, stores and counts as unread under its tag.
 * The content travels as UTF-8 JSON of the form {"content": text}, through encode and the byte[]
 * constructor. Inside the app it is copied through a Parcel by writeToParcel and CREATOR.
 */
package com.welranex.health.IM;

import android.os.Parcel;
import android.os.Parcelable;

import com.blankj.utilcode.util.LogUtils;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "QSD:chatEnds", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class SDRCMessageContent extends MessageContent {

    private String content;

    /**
     * Private, so new outgoing messages come from obtain.
     */
    private SDRCMessageContent() {
    }

    public SDRCMessageContent(byte[] data) {
        try {
            String jsonStr = new String(data, StandardCharsets.UTF_8);
            JSONObject jsonObj = new JSONObject(jsonStr);
            // optString gives "" when the key is missing, while unreadable bytes are logged and
            // leave content null.
            content = jsonObj.optString("content");

        } catch (Exception e) {
            LogUtils.e("SDRCMessageContent parse error:" + e.toString());
        }
    }

    public SDRCMessageContent(Parcel in) {
        content = ParcelUtils.readFromParcel(in);
    }

    public String getContent() {
        return content;
    }


    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            // JSONObject.put removes the key for a null value. A null content therefore encodes as
            // {}, which decodes back to "" rather than null.
            jsonObj.put("content", getContent());
            return jsonObj.toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.e("SDRCMessageContent encode error:" + e.toString());
            return null;
        }
    }

    /**
     * For example, obtain("ok") encodes to the bytes of {"content":"ok"}.
     */
    public static SDRCMessageContent obtain(String content) {
        SDRCMessageContent model = new SDRCMessageContent();
        model.content = content;
        return model;
    }

    @Override
    public int describeContents() {
        // 这和你的内容有关. 如果你的类代表了一个带文件描述符的对象, 返回1, 否则就返回0. 绝大多数情况下都会是0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // 为了序列化的对象, 你需要确保它的所有字段能够写到parcel中.
        ParcelUtils.writeToParcel(out, getContent());
    }

    /** 通过Parcel对象来生成该类的一个新的实例, 对parcel对象的读用来获取对象的从参数parcel原来非序列化的数据. */
    public static final Parcelable.Creator<SDRCMessageContent> CREATOR = new Parcelable.Creator<SDRCMessageContent>() {// 这个字段一定要是CREATOR这个名字

        /** 通过Parcel对象来生成该类的一个新的实例, 对parcel对象的读用来获取对象的从参数parcel原来非序列化的数据. */
        @Override
        public SDRCMessageContent createFromParcel(Parcel in) {
            return new SDRCMessageContent(in);
        }

        /** 创建一个该类的对象的存储空间 */
        @Override
        public SDRCMessageContent[] newArray(int size) {
            return new SDRCMessageContent[size];
        }
    };
}
