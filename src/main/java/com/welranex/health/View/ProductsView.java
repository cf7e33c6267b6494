/*
 * Product screen callbacks for product and recharge lists, a description map, the created
 * UserOrderCreate and the WXPayment parameters.
 */
package com.welranex.health.View;

import com.welranex.health.Model.Products;
import com.welranex.health.Model.UserOrderCreate;
import com.welranex.health.Model.WXPayment;

import java.util.List;
import java.util.Map;

public interface ProductsView extends View {
    void showProducts(List<Products> products);

    void showRechargeProducts(List<Products> products);

    void showProductsDescription(Map<String, String> description);

    void userCreateOrder(UserOrderCreate order);

    void userWxPayInfo(WXPayment payment);
}
