/*
 * Bundles three private strings in a Serializable type with no accessors.
 */
package com.melnerix.client.indiana.entity;

import java.io.Serializable;

public class LivesPsw implements Serializable {
    private String liveId;
    private String liveTime;
    private String livePsw;
}
