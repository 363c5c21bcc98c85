/*
 * Immutable goal row from the aims table; RunPresenter reads condition 0 as kilometres, 1 as
 * minutes and anything else as steps.
 */
package com.galronor.number.app.bean;

public class AimsBean {

    private final String title;
    private final String type;
    private final double aims;
    private final int condition;

    public AimsBean(String title, String type, double aims, int condition) {
        this.title = title;
        this.type = type;
        this.aims = aims;
        this.condition = condition;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public double getAims() {
        return aims;
    }

    public int getCondition() {
        return condition;
    }
}
