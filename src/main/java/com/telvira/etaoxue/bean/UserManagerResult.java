/*
 * Links a user to a course id with join time and status.
 */
package com.telvira.etaoxue.bean;

public class UserManagerResult {
    public int causeId;
    public User user;
    public String joinTime;
    public String joinStatus;
}
