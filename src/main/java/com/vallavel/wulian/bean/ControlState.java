/*
 * Holds the reply to a control command, a state code and a message, both of which can only be
 * read.
 */
package com.vallavel.wulian.bean;

/**
 * 控制命令的应答：state为0表示命令已经发送，非0表示被拒绝。
 */
public class ControlState {

    private int state;
    private String message;

    public int getState() {
        return state;
    }

    public String getMessage() {
        return message;
    }
}
