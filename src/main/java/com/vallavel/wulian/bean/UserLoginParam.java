package com.vallavel.wulian.bean;

/**
 * 登录返回的用户信息，Cookie 由 VolleyTools 加入返回结果
 */
public class UserLoginParam {
    private DataBean data;
    private String Cookie;

    public DataBean getData() {
        return data;
    }

    public String getCookie() {
        return Cookie;
    }

    public static class DataBean {
        private int userType;           //0-3 账户类型，1 为开户账号
        private String userUUID;
        private String superUserID;
        private String realName;
        private String accountName;
        private String sex;             //"0" 男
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
