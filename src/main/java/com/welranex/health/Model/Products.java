/*
 * A product with an id, a name, a list price and a current price; both prices are doubles, so
 * amounts carry floating-point rounding.
 */
package com.welranex.health.Model;

public class Products {
    private int id;
    private String name;
    private double price;
    private double currprice;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getPrice() {
        return price;
    }

    public double getCurrprice() {
        return currprice;
    }
}
