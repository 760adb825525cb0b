/*
 * Holds three strings, set together by the constructor and read or replaced one at a time;
 * toString renders them as Vol{id='…', last='…', status='…'}.
 */
package com.melnerix.client.indiana.entity;

public class Vol {
    private String id;//期号
    private String last;
    private String status;//状态

    /**
     * Arguments follow field order id, last, status; because all are Strings, a swapped pair
     * compiles without error.
     */
    public Vol(String id, String last, String status) {
        this.id = id;
        this.last = last;
        this.status = status;
    }

    @Override
    public String toString() {
        return "Vol{" +
                "id='" + id + '\'' +
                ", last='" + last + '\'' +
                ", status='" + status + '\'' +
                '}';
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setLast(String last) {
        this.last = last;
    }

    public String getLast() {
        return last;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
