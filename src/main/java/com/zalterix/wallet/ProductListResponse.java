/*
 * API response carrying the list of purchasable products.
 */
package com.zalterix.wallet;

import com.zalterix.model.api.ApiResponse;

import java.util.List;

public class ProductListResponse extends ApiResponse {
    public List<Product> productList;
}
