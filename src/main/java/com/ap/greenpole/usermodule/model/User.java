/*
 * Persists a user account in the users table: password, name, contact, address, banking and
 * birth-date details. When a User is turned into JSON, every field except the password is written.
 * ObjectCopier can copy every field except the id from an update body.
 */
package com.ap.greenpole.usermodule.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import io.github.thecarisma.CopyProperty;

import java.time.LocalDate;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.validation.constraints.NotBlank;

@Entity
@Table(name = "users")
public class User {

    /**
     * The database generates the id on insert, and ObjectCopier excludes it from copies, so an
     * incoming body cannot change which row an update targets.
     */
    @Id
    @Column(name = "id")
    @CopyProperty(ignore = true)
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    long id;

    /**
     * JsonIgnore drops the password from JSON in both directions: it never appears in serialized
     * output, and a password in a request body is not bound onto the object, so code must set it
     * through setPassword.
     */
    @Column(name = "password")
    @JsonIgnore
    String password;

    /**
     * The name, contact, address and account fields below are plain nullable strings with no
     * validation, and ObjectCopier copies all of them on update.
     */
    @Column(name = "first_name")
    String firstName;

    @Column(name = "last_name")
    String lastName;

    @Column(name = "middle_name")
    String middleName;

    /**
     * The only validated field: a null, empty or whitespace-only email fails Bean Validation
     * wherever a User is validated, while every other column may be null.
     */
    @Column(name = "email")
    @NotBlank(message = "The email cannot be empty")
    String email;

    @Column(name = "gender")
    String gender;

    @Column(name = "phone")
    String phone;

    @Column(name = "occupation")
    String occupation;

    @Column(name = "marital_status")
    String maritalStatus;

    @Column(name = "address")
    String address;

    @Column(name = "country")
    String country;

    @Column(name = "city")
    String city;

    @Column(name = "postal_code")
    String postalCode;

    @Column(name = "state_of_origin")
    String stateOfOrigin;

    @Column(name = "chn")
    String chn;

    @Column(name = "account_number")
    String accountNumber;

    /**
     * A LocalDate carries no time of day or zone, so only a calendar date is stored.
     */
    @Column(name = "dob")
    LocalDate dob;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Java callers still get the stored value here; only JSON handling skips the password.
     */
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public String getMaritalStatus() {
        return maritalStatus;
    }

    public void setMaritalStatus(String maritalStatus) {
        this.maritalStatus = maritalStatus;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getStateOfOrigin() {
        return stateOfOrigin;
    }

    public void setStateOfOrigin(String stateOfOrigin) {
        this.stateOfOrigin = stateOfOrigin;
    }

    public String getChn() {
        return chn;
    }

    public void setChn(String chn) {
        this.chn = chn;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public LocalDate getDob() {
        return dob;
    }

    public void setDob(LocalDate dob) {
        this.dob = dob;
    }
}
