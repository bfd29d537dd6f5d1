/*
 * Serializable order detail: amounts, pay type, coupons as one string, status, the course, the
 * agency and tracking steps.
 */
package com.telvira.etaoxue.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderDetailResult implements Serializable{
    public int orderId;
    public String orderSNo;
    public double orderMoney;
    public int payType;
    public String coupons;
    public double realPrice;
    public String orderTime;
    public String orderStatus;
    public CauseInfo causeInfo;
    public TrainingBusiness trainingBusiness;
    /**
     * Empty by default, so an order without tracking steps yields an empty list.
     */
    public List<OrderTrack> orderTrack=new ArrayList<OrderTrack>();



    public class OrderTrack implements Serializable{
        public String trackTitle;
        public String trackDescrip;
        public String trackTime;
        public int trackStage;
        public String trackStatus;
        /**
         * Amounts mix types: payToOrgPrice is a double, trackMoney an int.
         */
        public double payToOrgPrice;
        public String payToOrgStage;
        public int stageId;
        public int trackMoney;
    }
}
