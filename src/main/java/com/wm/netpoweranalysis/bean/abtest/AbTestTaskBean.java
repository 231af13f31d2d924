/*
 * Pairs a task id with one A/B test info bean, and renders a list of tasks as their toString
 * outputs joined with commas.
 */
package com.wm.netpoweranalysis.bean.abtest;

import java.util.List;

/**
 * AB分流测试任务
 */
public class AbTestTaskBean {

    private String taskId;
    /**
     * Despite the plural name, holds a single AbTestInfoBean, whose own toString is embedded when
     * this bean is printed.
     */
    private AbTestInfoBean clientAbInfoVOs;

    public AbTestTaskBean() {

    }

    /**
     * Neither argument is checked for null.
     */
    public AbTestTaskBean(String taskId, AbTestInfoBean clientAbInfoVOs) {
        this.taskId = taskId;
        this.clientAbInfoVOs = clientAbInfoVOs;
    }

    /**
     * Returns "[]" for null or empty input, and otherwise the elements separated by commas without
     * brackets, e.g. "T1,T2" for two tasks.
     */
    public static String infoBeansToString(List<AbTestTaskBean> infoBeanList) {
        if (infoBeanList == null || infoBeanList.size() == 0) {
            return "[]";
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < infoBeanList.size(); i++) {
            AbTestTaskBean bean = infoBeanList.get(i);
            if (infoBeanList.size() - 1 == i) {
                stringBuilder.append(bean.toString());
            } else {
                stringBuilder.append(bean.toString());
                stringBuilder.append(",");
            }
        }
        return stringBuilder.toString();
    }

    public AbTestInfoBean getClientAbInfoVOs() {
        return clientAbInfoVOs;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setClientAbInfoVOs(AbTestInfoBean clientAbInfoVOs) {
        this.clientAbInfoVOs = clientAbInfoVOs;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    /**
     * A null clientAbInfoVOs, as after the no-argument constructor, prints as "null".
     */
    @Override
    public String toString() {
        return "AbTestTaskBean{" +
                "taskId='" + taskId + '\'' +
                ", clientAbInfoVOs=" + clientAbInfoVOs +
                '}';
    }
}
