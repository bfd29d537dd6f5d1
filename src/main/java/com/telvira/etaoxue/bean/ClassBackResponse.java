/*
 * Course listing entry that embeds its agency summary and holds the price as a String.
 */
package com.telvira.etaoxue.bean;

public class ClassBackResponse {

    public TuijianAgencyResult trainingBusiness;
    public int causeId;
    public String causeThumb;
    public String causeName;
    public int classHours;
    public String causePrice;
    public int registCount;
    public String[] tags;

}
