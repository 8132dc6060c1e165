/*
 * Persists a named sub-module in the application_sub_modules table and ties it to its parent
 * module by id.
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
@Table(name = "application_sub_modules")
public class ApplicationSubModule {

    /**
     * The database assigns the id on insert. The id and the parent id are both marked to be
     * skipped when ObjectCopier copies fields, as in BaseRepoService.update, so an update body
     * cannot renumber a sub-module or move it.
     */
    @Id
    @Column(name = "id")
    @CopyProperty(ignore = true)
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    long id;

    @CopyProperty(ignore = true)
    @Column(name = "application_module_id")
    long applicationModuleId;

    /**
     * Bean Validation rejects a null, empty or whitespace-only name wherever this entity is
     * validated.
     */
    @Column(name = "name")
    @NotBlank(message = "The name cannot be empty")
    String name;

    /**
     * Starts as an empty string rather than null when no description is supplied.
     */
    @Column(name = "description")
    String description = "";

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getApplicationModuleId() {
        return applicationModuleId;
    }

    public void setApplicationModuleId(long applicationModuleId) {
        this.applicationModuleId = applicationModuleId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
