/*
 * Persists a named workflow and its number of levels in the workflows table.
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
@Table(name = "workflows")
public class Workflow {

    /**
     * The database assigns the id on insert, and ObjectCopier skips it on update.
     */
    @Id
    @Column(name = "id")
    @CopyProperty(ignore = true)
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    long id;

    /**
     * A null, empty or whitespace-only name fails Bean Validation.
     */
    @Column(name = "name")
    @NotBlank(message = "The name cannot be empty")
    String name;

    /**
     * Because this is an int, a workflow saved without levels stores 0; no range is enforced here.
     */
    @Column(name = "levels")
    int levels;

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

    public int getLevels() {
        return levels;
    }

    public void setLevels(int levels) {
        this.levels = levels;
    }
}
