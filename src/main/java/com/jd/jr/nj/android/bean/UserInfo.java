package com.jd.jr.nj.android.bean;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.Gson;
import java.util.List;

public class UserInfo implements Parcelable {
    private String avatarUrl;
    private String identity;
    private String inviteCode;
    private String inviteCodeName;
    private List<List<Menu>> menu;
    private String pin;
    private boolean showSwitchButton;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getIdentity() {
        return identity;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public String getInviteCodeName() {
        return inviteCodeName;
    }

    public List<List<Menu>> getMenu() {
        return menu;
    }

    public String getPin() {
        return pin;
    }

    public boolean isShowSwitchButton() {
        return showSwitchButton;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // 字段随Gson一起写入Parcel
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new Gson().fromJson(in.readString(), UserInfo.class);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    public static class Menu {
        private String showTitle;
        private String picUrl;
        private String bizUrl;

        public String getShowTitle() {
            return showTitle;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public String getBizUrl() {
            return bizUrl;
        }
    }
}
