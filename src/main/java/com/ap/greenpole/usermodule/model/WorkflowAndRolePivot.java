/*
 * JPA entity for the workflow_role_workflow_pivot table. Each row links one workflow id to one
 * workflow role id through plain long columns rather than entity references.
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
@Table(name = "workflow_role_workflow_pivot")
public class WorkflowAndRolePivot {

    /**
     * The database assigns the id on insert through an identity column.
     */
    @Id
    @Column(name = "id")
    @CopyProperty(ignore = true)
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    long id;

    /**
     * Both link ids are excluded from property copying, so copying onto an existing row keeps the
     * pair it joins.
     */
    @CopyProperty(ignore = true)
    @Column(name = "workflow_id")
    long workflowId;

    @CopyProperty(ignore = true)
    @Column(name = "workflow_role_id")
    long workflowRoleId;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getWorkflowRoleId() {
        return workflowRoleId;
    }

    public void setWorkflowRoleId(long workflowRoleId) {
        this.workflowRoleId = workflowRoleId;
    }

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }
}
