/*
 * Serializable holder of a teacher's name, description and thumbnail address.
 */
package com.telvira.etaoxue.bean;

import java.io.Serializable;

public class Teachers implements Serializable{
    public String teacherName;
    public String teacherDescription;
    public String teacherThumb;
}
