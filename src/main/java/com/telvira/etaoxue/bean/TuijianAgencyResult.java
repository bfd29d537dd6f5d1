/*
 * Holds TrainingBusiness's fields except trainingPhoneNo; ClassBackResponse embeds it.
 */
package com.telvira.etaoxue.bean;

public class TuijianAgencyResult {

    public int trainingBusinessId;
    public String trainingBusinessThumb;
    public String trainingName;
    public String trainingOrgType;
    public String trainingLocation;
    public float score;
    public int registCount;
    public float favRat;
    public String[] tags;

}
