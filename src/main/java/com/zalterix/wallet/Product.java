/*
 * Server description of one purchasable item with its SKUs, display text and dollar price.
 */
package com.zalterix.wallet;

public class Product {
    public String[] skuList;
    public String icon;
    public String title;
    public String description;
    public Double dollarPrice;
}
