/*
 * Value object for a delivery address. The constructor sets all seven string fields and only
 * getters follow, so the fields keep their constructor values. toString prints every field in
 * quoted name='value' form, so a null field shows as 'null'.
 */
package com.melnerix.client.indiana.entity;

/**
 * 收货地址.
 */
public class Address {
    private String id;
    private String name;
    private String mobile;
    private String province;
    private String city;
    private String area;
    private String address;

    /**
     * All seven parameters are Strings, so swapping, say, city and area still compiles and
     * silently stores them in the wrong fields.
     */
    public Address(String id, String name, String mobile, String province, String city, String area, String address) {
        this.id = id;
        this.name = name;
        this.mobile = mobile;
        this.province = province;
        this.city = city;
        this.area = area;
        this.address = address;
    }

    @Override
    public String toString() {
        return "Address{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", mobile='" + mobile + '\'' +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", area='" + area + '\'' +
                ", address='" + address + '\'' +
                '}';
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getArea() {
        return area;
    }

    public String getAddress() {
        return address;
    }
}
