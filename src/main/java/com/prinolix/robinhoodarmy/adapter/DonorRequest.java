/*
 * Carries one donation request as strings: donor and volunteer names and numbers, location, pickup
 * time, menus, status, remarks, person count and request date. It also holds a numeric distance.
 * Fields are filled through setters and read back through getters. DonorRequestAdapter reads the
 * date, time, volunteer and person count, and passes the whole object on for the details screen.
 */
package com.prinolix.robinhoodarmy.adapter;

public class DonorRequest {
    String id;
    String donorname;
    String donormobileno;
    /**
     * DonorRequestAdapter calls equals on this value and treats an empty name as no volunteer
     * assigned, so it must not be null for any request shown in that list.
     */
    String volunteername;
    String volunteermobileno;
    /**
     * Latitude and longitude are stored as text, so any caller that needs numbers must parse them.
     */
    String latitude;
    String longitude;
    String pickuptime;
    String menuids;
    String menus;
    String volunteerid;
    String status;
    String donorid;
    String address;
    String vremark;
    String dremark;
    String persons;
    /**
     * Starts at 0 and has no setter. It is public, so callers write it directly and read it back
     * through getDistance.
     */
    public double distance = 0;
    String requesteddate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDonorname() {
        return donorname;
    }

    public void setDonorname(String donorname) {
        this.donorname = donorname;
    }

    public String getDonormobileno() {
        return donormobileno;
    }

    public void setDonormobileno(String donormobileno) {
        this.donormobileno = donormobileno;
    }

    public String getVolunteername() {
        return volunteername;
    }

    public void setVolunteername(String volunteername) {
        this.volunteername = volunteername;
    }

    public String getVolunteermobileno() {
        return volunteermobileno;
    }

    public void setVolunteermobileno(String volunteermobileno) {
        this.volunteermobileno = volunteermobileno;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getPickuptime() {
        return pickuptime;
    }

    public void setPickuptime(String pickuptime) {
        this.pickuptime = pickuptime;
    }

    public String getMenuids() {
        return menuids;
    }

    public void setMenuids(String menuids) {
        this.menuids = menuids;
    }

    public String getMenus() {
        return menus;
    }

    public void setMenus(String menus) {
        this.menus = menus;
    }

    public String getVolunteerid() {
        return volunteerid;
    }

    public void setVolunteerid(String volunteerid) {
        this.volunteerid = volunteerid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDonorid() {
        return donorid;
    }

    public void setDonorid(String donorid) {
        this.donorid = donorid;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getVremark() {
        return vremark;
    }

    public void setVremark(String vremark) {
        this.vremark = vremark;
    }

    public String getDremark() {
        return dremark;
    }

    public void setDremark(String dremark) {
        this.dremark = dremark;
    }

    public String getPersons() {
        return persons;
    }

    public void setPersons(String persons) {
        this.persons = persons;
    }

    public String getRequesteddate() {
        return requesteddate;
    }

    public void setRequesteddate(String requesteddate) {
        this.requesteddate = requesteddate;
    }

    public double getDistance() {
        return distance;
    }

}
