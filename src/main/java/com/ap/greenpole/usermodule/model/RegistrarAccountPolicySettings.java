/*
 * JPA entity for the registrar_account_policy_settings table, holding one registrar's numbers for
 * password expiry, account lockout and inactivity. All fields are primitives, so any value not set
 * on a new object is 0 rather than null, and that 0 is what gets persisted.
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
@Table(name = "registrar_account_policy_settings")
public class RegistrarAccountPolicySettings {

    /**
     * The database assigns the id on insert through an identity column, and the id is excluded
     * from property copying.
     */
    @Id
    @Column(name = "id")
    @CopyProperty(ignore = true)
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    long id;

    /**
     * Like the id, the registrar link is excluded from property copying, so copying values onto a
     * stored record keeps its registrar.
     */
    @CopyProperty(ignore = true)
    @Column(name = "registrar_id")
    long registrarId;

    /**
     * The field names give the units: days here, minutes for the lockout duration and the inactive
     * period, and a plain count for the lockout threshold.
     */
    @Column(name = "password_expiration_in_days")
    int passwordExpirationInDays;

    @Column(name = "account_lockout_duration_in_minutes")
    int accountLockoutDurationInMinutes;

    @Column(name = "inactive_period_in_minutes")
    int inactivePeriodInMinutes;

    @Column(name = "account_lockout_threshold_count")
    int accountLockoutThresholdCount;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getRegistrarId() {
        return registrarId;
    }

    public void setRegistrarId(long registrarId) {
        this.registrarId = registrarId;
    }

    public int getPasswordExpirationInDays() {
        return passwordExpirationInDays;
    }

    public void setPasswordExpirationInDays(int passwordExpirationInDays) {
        this.passwordExpirationInDays = passwordExpirationInDays;
    }

    public int getAccountLockoutDurationInMinutes() {
        return accountLockoutDurationInMinutes;
    }

    public void setAccountLockoutDurationInMinutes(int accountLockoutDurationInMinutes) {
        this.accountLockoutDurationInMinutes = accountLockoutDurationInMinutes;
    }

    public int getInactivePeriodInMinutes() {
        return inactivePeriodInMinutes;
    }

    public void setInactivePeriodInMinutes(int inactivePeriodInMinutes) {
        this.inactivePeriodInMinutes = inactivePeriodInMinutes;
    }

    public int getAccountLockoutThresholdCount() {
        return accountLockoutThresholdCount;
    }

    public void setAccountLockoutThresholdCount(int accountLockoutThresholdCount) {
        this.accountLockoutThresholdCount = accountLockoutThresholdCount;
    }
}
