/*
 * Plain holder for a doctor's bill: counts and unit prices for ECG and picture items, plus a
 * total. Every member only reads or writes one field.
 */
package com.welranex.health.Model;

public class DoctorBillDetail {
    private float ecgprice;
    private float picprice;

    public int getEcgcount() {
        return ecgcount;
    }

    public float getEcgprice() {
        return ecgprice;
    }

    public void setEcgprice(float ecgprice) {
        this.ecgprice = ecgprice;
    }

    public int getPiccount() {
        return piccount;
    }

    public void setPiccount(int piccount) {
        this.piccount = piccount;
    }

    private int    ecgcount;
    private int      piccount;

    public void setEcgcount(int ecgcount) {
        this.ecgcount = ecgcount;
    }

    public float getPicprice() {
        return picprice;
    }

    public void setPicprice(float picprice) {
        this.picprice = picprice;
    }

    /**
     * Returns the stored total exactly as it was set; it is not computed from the counts and
     * prices here.
     */
    public float getTotal() {
        return total;
    }

    public void setTotal(float total) {
        this.total = total;
    }

    private float total;
}
