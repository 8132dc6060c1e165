/*
 * JPA entity for the registrar_system_alerts table, holding one registrar's on/off flags for
 * active directory, email and SMS alerts. Each flag column is read and written through
 * BooleanToIntConverter rather than the provider's default boolean mapping.
 */
package com.ap.greenpole.usermodule.model;

import com.ap.greenpole.usermodule.util.BooleanToIntConverter;

import io.github.thecarisma.CopyProperty;

import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "registrar_system_alerts")
public class RegistrarSystemAlerts {

    @Id
    @Column(name = "id")
    @CopyProperty(ignore = true)
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    long id;

    /**
     * The registrar link is excluded from property copying, so copying onto a stored row keeps its
     * registrar.
     */
    @CopyProperty(ignore = true)
    @Column(name = "registrar_id")
    long registrarId;

    /**
     * As a primitive boolean, this flag is false on a newly built object, so any channel left
     * unset is stored as off.
     */
    @Column(name = "active_directory")
    @Convert(converter = BooleanToIntConverter.class)
    boolean activeDirectory;

    @Column(name = "email")
    @Convert(converter = BooleanToIntConverter.class)
    boolean email;

    @Column(name = "sms")
    @Convert(converter = BooleanToIntConverter.class)
    boolean sms;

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

    public boolean isActiveDirectory() {
        return activeDirectory;
    }

    public void setActiveDirectory(boolean activeDirectory) {
        this.activeDirectory = activeDirectory;
    }

    public boolean isEmail() {
        return email;
    }

    public void setEmail(boolean email) {
        this.email = email;
    }

    public boolean isSms() {
        return sms;
    }

    public void setSms(boolean sms) {
        this.sms = sms;
    }
}
