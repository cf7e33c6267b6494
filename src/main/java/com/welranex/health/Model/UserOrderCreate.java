/*
 * Wraps the created order; the id sits one level down and is read as getOrder().getOrderid().
 */
package com.welranex.health.Model;

public class UserOrderCreate {
    private OrderBean order;

    public OrderBean getOrder() {
        return order;
    }

    public static class OrderBean {
        private String orderid;

        public String getOrderid() {
            return orderid;
        }
    }
}
