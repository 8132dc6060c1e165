/*
 * Provides data access for the pivot rows that assign users to workflow roles. It adds a lookup of
 * one assignment and a count of a role's users, and every method runs in a transaction.
 */
package com.ap.greenpole.usermodule.repository;

import com.ap.greenpole.usermodule.model.WorkflowRoleUserPivot;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.PagingAndSortingRepository;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Repository
public interface WorkflowRoleUserPivotRepository extends JpaRepository<WorkflowRoleUserPivot, Long>,
        PagingAndSortingRepository<WorkflowRoleUserPivot, Long> {

    /**
     * An empty Optional means the user is not assigned to that role. Duplicate assignment rows
     * make Spring Data throw.
     */
    @Query(value = "SELECT * FROM workflow_role_user_pivot WHERE workflow_role_id = :workflowRoleId  AND user_id = :userId ",
            nativeQuery = true)
    Optional<WorkflowRoleUserPivot> findByWorkflowRoleAndUserId(long workflowRoleId, long userId);
    
    /**
     * Counts the user assignments of one workflow role and returns 0 when none exist. It returns a
     * number, not rows, despite the find prefix.
     */
    @Query(value = "SELECT count(*) FROM workflow_role_user_pivot WHERE workflow_role_id = :workflowRoleId ",
            nativeQuery = true)
    long findByWorkflowRoleIdCount(long workflowRoleId);

}
