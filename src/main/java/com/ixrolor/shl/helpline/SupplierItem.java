/*
 * Serializable record of one supplier, with its name, location fields, company description and
 * product detail, so it can be carried in Intent extras. Every field is set once in the
 * constructor and only read afterwards.
 */
package com.ixrolor.shl.helpline;

import java.io.Serializable;

public class SupplierItem implements Serializable {
    private String id;
    private String name;
    private String village;
    private String city;
    private String state;
    private String country;
    /**
     * Set by the constructor, but no getter returns it.
     */
    private String company_description;
    private String product_detail;

    public SupplierItem(String id, String name, String village, String city, String state, String country, String company_description, String product_detail) {
        this.id = id;
        this.name = name;
        this.village = village;
        this.city = city;
        this.state = state;
        this.country = country;
        this.company_description = company_description;
        this.product_detail = product_detail;
    }

    public String getID() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getVillage() {
        return village;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getCountry() {
        return country;
    }

    public String getProductDetail() {
        return product_detail;
    }
}
