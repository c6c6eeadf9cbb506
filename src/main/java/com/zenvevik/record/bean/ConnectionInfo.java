/*
 * Holds an address and a name for an OSM device and for a track device as four independent
 * strings, all null until their setter runs; implementing Serializable lets an instance travel as
 * an Intent extra or in a Bundle.
 */
package com.zenvevik.record.bean;

import java.io.Serializable;

public class ConnectionInfo implements Serializable {

    private String OSMAdress;
    private String OSMName;
    private String trackAdress;
    private String trackName;


    public String getTrackName() {
        return trackName;
    }

    public void setTrackName(String trackName) {
        this.trackName = trackName;
    }

    public String getTrackAdress() {
        return trackAdress;
    }

    public void setTrackAdress(String trackAdress) {
        this.trackAdress = trackAdress;
    }

    public String getOSMName() {
        return OSMName;
    }

    public void setOSMName(String OSMName) {
        this.OSMName = OSMName;
    }

    public String getOSMAdress() {
        return OSMAdress;
    }

    public void setOSMAdress(String OSMAdress) {
        this.OSMAdress = OSMAdress;
    }
}
