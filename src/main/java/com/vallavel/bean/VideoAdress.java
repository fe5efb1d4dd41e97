/*
 * Camera login details (credentials, ip, port, address number and camera type) kept in protected
 * fields behind getters. Every field is a String or an int, so serializing the object carries all
 * of them.
 */
package com.vallavel.bean;

import java.io.Serializable;

/**摄像头登录地址，可随Intent传递*/
public class VideoAdress implements Serializable {
    protected String username;
    protected String password;
    protected int port;
    protected int addressno;
    /**1为固定摄像头，其他为云台*/
    protected int videoType;
    protected String loginip;

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public int getPort() {
        return port;
    }

    public int getAddressno() {
        return addressno;
    }

    public int getVideoType() {
        return videoType;
    }

    public String getLoginip() {
        return loginip;
    }
}
