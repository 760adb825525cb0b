/*
 * Holds a live-stream city as an id and a name. Only the name has a getter, so the id can be seen
 * only through toString.
 */
package com.melnerix.client.indiana.entity;

/**
 * 直播城市.
 */
public class City {
    private String id;
    private String name;

    public City(String id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public String toString() {
        return "City{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                '}';
    }

    public String getName() {
        return name;
    }
}
