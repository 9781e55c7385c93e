package com.bytedance.topgo.bean;

import java.io.Serializable;
import java.util.List;

/** The outcome of one device security check: its items, how many are dangers, the worst grade and its name. */
public class SecurityCheckResultBean implements Serializable {
    public List<SecurityCheckItemBean> securityCheckItemBeanList;
    public int totalProblemNum;
    public int totalGrade;
    public String gradeName;

    public SecurityCheckResultBean(List<SecurityCheckItemBean> securityCheckItemBeanList, int totalProblemNum, int totalGrade,
                                   String gradeName) {
        this.securityCheckItemBeanList = securityCheckItemBeanList;
        this.totalProblemNum = totalProblemNum;
        this.totalGrade = totalGrade;
        this.gradeName = gradeName;
    }
}
