/*
 * Provides data access for workflow roles. Spring Data's CRUD and paging gain an exact-name lookup
 * and a paged search, which can be narrowed to roles attached to one workflow. Every method runs
 * in a transaction.
 */
package com.ap.greenpole.usermodule.repository;

import com.ap.greenpole.usermodule.model.WorkflowRole;

import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.PagingAndSortingRepository;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Repository
public interface WorkflowRoleRepository extends JpaRepository<WorkflowRole, Long>,
        PagingAndSortingRepository<WorkflowRole, Long> {

    /**
     * Whole-name equality. No match gives an empty Optional, and several matches make Spring Data
     * throw.
     */
    @Query(value = "SELECT * FROM workflow_roles WHERE name = ?1", nativeQuery = true)
    Optional<WorkflowRole> findByName(String name);

    /**
     * Name and description are substring filters. A workflowId of 0 or below keeps roles from
     * every workflow, while a positive id keeps only roles linked to that workflow in the pivot
     * table. The count query repeats these conditions for the page total.
     */
    @Query(value = "SELECT * FROM workflow_roles WHERE name LIKE CONCAT('%', :name,'%')  AND description LIKE CONCAT('%', :description,'%') " +
            "AND (:workflowId <= 0 OR id IN (SELECT workflow_role_id FROM workflow_role_workflow_pivot WHERE workflow_id = :workflowId)) ",
            countQuery = "SELECT count(*) FROM workflow_roles WHERE name LIKE CONCAT('%', :name,'%')  AND description LIKE CONCAT('%', :description,'%') " +
            "AND (:workflowId <= 0 OR id IN (SELECT workflow_role_id FROM workflow_role_workflow_pivot WHERE workflow_id = :workflowId)) ",
            nativeQuery = true)
    Page<WorkflowRole> findAll(String name, String description, long workflowId, Pageable pageable);

}
