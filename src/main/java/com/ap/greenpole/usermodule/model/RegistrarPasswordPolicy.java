/*
 * JPA entity for the registrar_password_policy table, pairing a readable text with a regex for one
 * registrar. Both strings must be non-blank whenever bean validation runs, for example on a @Valid
 * request body.
 */
package com.ap.greenpole.usermodule.model;

import io.github.thecarisma.CopyProperty;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.validation.constraints.NotBlank;

@Entity
@Table(name = "registrar_password_policy")
public class RegistrarPasswordPolicy {

    @Id
    @Column(name = "id")
    @CopyProperty(ignore = true)
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    long id;

    /**
     * The registrar link is excluded from property copying, so copying onto a stored policy keeps
     * its registrar.
     */
    @CopyProperty(ignore = true)
    @Column(name = "registrar_id")
    long registrarId;

    @Column(name = "text")
    @NotBlank(message = "The text cannot be empty")
    String text;

    /**
     * NotBlank rejects null, empty and whitespace-only values; no other constraint is placed on
     * this value here.
     */
    @Column(name = "regex")
    @NotBlank(message = "The text cannot be empty")
    String regex;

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

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getRegex() {
        return regex;
    }

    public void setRegex(String regex) {
        this.regex = regex;
    }
}
