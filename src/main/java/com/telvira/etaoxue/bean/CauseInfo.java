/*
 * Summary of one course: id, thumbnail, name, hours, times kept as strings, a double price and
 * tags.
 */
package com.telvira.etaoxue.bean;

import java.io.Serializable;

public class CauseInfo implements Serializable{
    public int causeId;
    public String causeThumb;
    public String causeName;
    public int classHours;
    public String startTime;
    public String endTime;
    public String resvTime;
    public double causePrice;
    public int registCount;
    public String[] tags;
}
