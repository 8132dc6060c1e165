/*
 * Provides data access for the pivot rows that link workflow roles to workflows. It adds a lookup
 * of one link and a count of a role's links, and every method runs in a transaction.
 */
package com.ap.greenpole.usermodule.repository;

import com.ap.greenpole.usermodule.model.WorkflowAndRolePivot;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.PagingAndSortingRepository;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Repository
public interface WorkflowAndRolePivotRepository extends JpaRepository<WorkflowAndRolePivot, Long>,
        PagingAndSortingRepository<WorkflowAndRolePivot, Long> {

    /**
     * Binds by parameter name, so the workflowId-first argument order does not affect the match.
     * An empty result means the role is not attached to that workflow.
     */
    @Query(value = "SELECT * FROM workflow_role_workflow_pivot WHERE workflow_role_id = :workflowRoleId  AND workflow_id = :workflowId ",
            nativeQuery = true)
    Optional<WorkflowAndRolePivot> findByWorkflowAndRoleId(long workflowId, long workflowRoleId);
    
    /**
     * Counts the workflows linked to a role and returns 0 when there are none. Despite the name,
     * it returns only a count, not rows.
     */
    @Query(value = "SELECT count(*) FROM workflow_role_workflow_pivot WHERE workflow_role_id = :workflowRoleId ",
            nativeQuery = true)
    long findByWorkflowRoleIdCount(long workflowRoleId);

}
