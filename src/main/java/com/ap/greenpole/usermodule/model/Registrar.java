/*
 * Persists a registrar's name, contact details, country and currency in the registrars table, with
 * one database-generated id per row.
 */
package com.ap.greenpole.usermodule.model;

import io.github.thecarisma.CopyProperty;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "registrars")
public class Registrar {

    /**
     * The database assigns the id on insert, and ObjectCopier is marked to skip it, so copying an
     * update body onto a stored registrar keeps its id.
     */
    @Id
    @Column(name = "id")
    @CopyProperty(ignore = true)
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    long id;

    /**
     * None of these descriptive fields has a validation constraint, so any of them may be saved
     * null or empty.
     */
    @Column(name = "name")
    String name;

    @Column(name = "country")
    String country;

    @Column(name = "address")
    String address;

    @Column(name = "currency")
    String currency;

    @Column(name = "email")
    String email;

    @Column(name = "phone")
    String phone;

    /**
     * ObjectCopier also skips the logo location, so a general update leaves it as stored; it
     * changes only through setLogoLocation.
     */
    @CopyProperty(ignore = true)
    @Column(name = "logo_location")
    String logoLocation;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getLogoLocation() {
        return logoLocation;
    }

    public void setLogoLocation(String logoLocation) {
        this.logoLocation = logoLocation;
    }
}
