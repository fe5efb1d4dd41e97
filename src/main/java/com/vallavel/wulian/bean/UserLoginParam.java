/*
 * Holds the login reply: the user's data and the session cookie placed beside it in the result.
 * DataBean is read-only and holds the account type, identity and contact details, and two
 * permission flags: one for device control and one for camera pan-tilt control.
 */
package com.vallavel.wulian.bean;

/**
 * 登录返回的用户信息，Cookie 由 VolleyTools 加入返回结果
 */
public class UserLoginParam {
    private DataBean data;
    /**
     * The name keeps its capital C to match the Cookie key in the result.
     */
    private String Cookie;

    public DataBean getData() {
        return data;
    }

    public String getCookie() {
        return Cookie;
    }

    public static class DataBean {
        private int userType;           //账户类型：0 管理员账号，1 开户账号，2 普通账号，3 政府账号
        private String userUUID;
        private String superUserID;
        private String realName;
        private String accountName;
        private String sex;             //"0" 女，其余为男
        private String phone;
        private String email;
        private String address;
        private String city;
        private int isControlDevice;    //0 无控制权限
        private int isControlVideo;     //0 无云台权限

        public int getUserType() {
            return userType;
        }

        public String getUserUUID() {
            return userUUID;
        }

        public String getSuperUserID() {
            return superUserID;
        }

        public String getRealName() {
            return realName;
        }

        public String getAccountName() {
            return accountName;
        }

        public String getSex() {
            return sex;
        }

        public String getPhone() {
            return phone;
        }

        public String getEmail() {
            return email;
        }

        public String getAddress() {
            return address;
        }

        public String getCity() {
            return city;
        }

        public int getIsControlDevice() {
            return isControlDevice;
        }

        public int getIsControlVideo() {
            return isControlVideo;
        }
    }
}
