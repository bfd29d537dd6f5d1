/*
 * Order summary: serial number, status, time, and the course, agency and user it concerns.
 */
package com.telvira.etaoxue.bean;

import java.io.Serializable;

public class OrderFollowResult implements Serializable {
    public int orderId;
    public String orderSNo;
    public String orderStatus;
    public String orderTime;
    public CauseInfo causeInfo;
    public TrainingBusiness trainingBusiness;
    public User userInfo;
}
