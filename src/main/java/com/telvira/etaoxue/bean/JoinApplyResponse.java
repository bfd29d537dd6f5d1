/*
 * One join application: id, creation and join times, join status, and the course and user.
 */
package com.telvira.etaoxue.bean;

import java.io.Serializable;

public class JoinApplyResponse implements Serializable {
    public int scId;
    public String createTime;
    public String joinStatus;
    public String joinTime;
    public CauseInfo cause;
    public User user;
}
