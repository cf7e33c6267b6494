/*
 * One bill row for BillingActivity: a title, an amount as a double and a creation-time string.
 */
package com.welranex.health.Model;

public class UserBills {
    private String title;
    private double price;
    private String created_time;

    public String getTitle() {
        return title;
    }

    public double getPrice() {
        return price;
    }

    public String getCreated_time() {
        return created_time;
    }
}
