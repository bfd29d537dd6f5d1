/*
 * Serializable agency summary with phone, location, score, favRat, registration count and tags.
 */
package com.telvira.etaoxue.bean;

import java.io.Serializable;

public class TrainingBusiness implements Serializable {
    public int trainingBusinessId;
    public String trainingBusinessThumb;
    public String trainingName;
    public String trainingOrgType;
    public String trainingPhoneNo;
    public String trainingLocation;
    public float score;
    public int registCount;
    public float favRat;
    public String[] tags;

}
