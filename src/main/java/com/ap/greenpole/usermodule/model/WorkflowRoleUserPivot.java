/*
 * Persists one assignment of a user to a workflow role as a row that links their two ids.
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
@Table(name = "workflow_role_user_pivot")
public class WorkflowRoleUserPivot {

    /**
     * The database supplies the row id. ObjectCopier skips it along with both linked ids, so
     * updating an assignment cannot change which role or user it joins.
     */
    @Id
    @Column(name = "id")
    @CopyProperty(ignore = true)
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    long id;

    @CopyProperty(ignore = true)
    @Column(name = "workflow_role_id")
    long workflowRoleId;

    @CopyProperty(ignore = true)
    @Column(name = "user_id")
    long userId;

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

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
