/*
 * Profile of the logged-in user as ten string fields, from user type and ids through names and
 * contact details to city. The class has only getters and no constructor that takes values, so
 * each field stays null unless something sets it directly.
 */
package com.vallavel.bean;

/**
 * 登录用户信息
 */
public class UserLoginParam {
    String userType;
    String userUUID;
    String superUserID;
    String realName;
    String accountName;
    String sex;
    String phone;
    String email;
    String address;
    String city;

    public String getUserType() {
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
}
