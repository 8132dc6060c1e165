/*
 * JPA entity for the generated_file table, holding for each record a name, a generation date, a
 * download location, a type, a service and a generated-by value. Every field is Jackson READ_ONLY,
 * so these values are written into JSON responses but ignored when a request body is deserialized.
 * They can therefore be set only in code, through the setters.
 */
package com.ap.greenpole.usermodule.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.github.thecarisma.CopyProperty;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "generated_file")
public class GeneratedFile {

    /**
     * The database assigns the id on insert through an identity column, and CopyProperty ignore
     * excludes it from property copying.
     */
    @Id
    @Column(name = "id")
    @CopyProperty(ignore = true)
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @JsonProperty(access = JsonProperty.Access.READ_ONLY)
    long id;

    @Column(name = "name")
    @JsonProperty(access = JsonProperty.Access.READ_ONLY)
    String name;

    /**
     * Held as java.util.Date with no Temporal annotation on the field.
     */
    @Column(name = "date_generated")
    @JsonProperty(access = JsonProperty.Access.READ_ONLY)
    Date dateGenerated;

    @Column(name = "download_location")
    @JsonProperty(access = JsonProperty.Access.READ_ONLY)
    String downloadLocation;

    @Column(name = "type")
    @JsonProperty(access = JsonProperty.Access.READ_ONLY)
    String type;

    @Column(name = "service")
    @JsonProperty(access = JsonProperty.Access.READ_ONLY)
    String service;

    @Column(name = "generated_by")
    @JsonProperty(access = JsonProperty.Access.READ_ONLY)
    String generatedBy;

    public long getId() { return id;}

    public void setId(long id) { this.id = id; }

    public String getName() { return name; }

    public void setName(String name) {this.name = name; }

    public Date getDateGenerated() { return dateGenerated; }

    public void setDateGenerated(Date dateGenerated) { this.dateGenerated = dateGenerated; }

    public String getDownloadLocation() { return downloadLocation; }

    public void setDownloadLocation(String downloadLocation) { this.downloadLocation = downloadLocation; }

    public String getType() { return type; }

    public void setType(String type) { this.type = type; }

    public String getService() { return service; }

    public void setService(String service) { this.service = service; }

    public String getGeneratedBy() { return generatedBy; }

    public void setGeneratedBy(String generatedBy) { this.generatedBy = generatedBy; }
}
