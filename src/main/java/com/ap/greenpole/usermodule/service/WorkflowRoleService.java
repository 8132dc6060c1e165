/*
 * Handles workflow roles, their user assignments, and counts of the rows that reference a role.
 * Role search and name lookup use the role repository. User links are pivot rows that are created,
 * found and deleted by id through a second repository, and a third repository counts the
 * workflow-to-role pivot rows that WorkflowService writes.
 */
package com.ap.greenpole.usermodule.service;

import com.ap.greenpole.usermodule.model.WorkflowRole;
import com.ap.greenpole.usermodule.model.WorkflowRoleUserPivot;
import com.ap.greenpole.usermodule.repository.WorkflowAndRolePivotRepository;
import com.ap.greenpole.usermodule.repository.WorkflowRoleRepository;
import com.ap.greenpole.usermodule.repository.WorkflowRoleUserPivotRepository;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;

@Service
public class WorkflowRoleService extends BaseRepoService<WorkflowRole> {
    @Autowired
    WorkflowRoleRepository repository;

    @Autowired
    WorkflowRoleUserPivotRepository workflowRoleUserPivotRepository;

    @Autowired
    WorkflowAndRolePivotRepository workflowAndRolePivotRepository;

    @Autowired
    public WorkflowRoleService(WorkflowRoleRepository repository) {
        super(repository);
    }

    public Page<WorkflowRole> getAll(String name, String description, long workflowId, Pageable pageable) {
        // workflowId is passed straight to the query together with the text filters, and each role
        // on the page goes through resolveFields before the page is returned.
        Page<WorkflowRole> page = repository.findAll(name, description, workflowId, pageable);
        page.forEach(this::resolveFields);

        return page;
    }

    public Optional<WorkflowRole> getByName(String name) {
        return repository.findByName(name);
    }

    public Optional<WorkflowRoleUserPivot> getByWorkflowRoleAndUserId(
            long workflowRoleId, long userId) {
        return workflowRoleUserPivotRepository.findByWorkflowRoleAndUserId(workflowRoleId, userId);
    }

    public WorkflowRoleUserPivot createWorkflowRoleUserPivot(WorkflowRoleUserPivot workflowRoleUserPivot) {
        return workflowRoleUserPivotRepository.saveAndFlush(workflowRoleUserPivot);
    }

    public void deleteWorkflowRoleUserPivot(WorkflowRoleUserPivot workflowRoleUserPivot) {
        workflowRoleUserPivotRepository.deleteById(workflowRoleUserPivot.getId());
    }

    /**
     * Returns the number of user pivot rows for the given role, as counted by the pivot
     * repository's query.
     */
    public long getWorkflowRoleUserPivotCount(long workflowRoleId) {
        return workflowRoleUserPivotRepository.findByWorkflowRoleIdCount(workflowRoleId);
    }

    /**
     * Returns the number of workflow-to-role pivot rows that reference this role, read through the
     * same repository type that WorkflowService saves and deletes with.
     */
    public long getWorkflowAndRolePivotCount(long workflowRoleId) {
        return workflowAndRolePivotRepository.findByWorkflowRoleIdCount(workflowRoleId);
    }
}
