/*
 * Handles workflows and the pivot rows that attach workflow roles to them. Search and name lookup
 * go through the workflow repository. Attaching or detaching a role saves or deletes a
 * WorkflowAndRolePivot row, and WorkflowRoleService counts these same rows.
 */
package com.ap.greenpole.usermodule.service;

import com.ap.greenpole.usermodule.model.Workflow;
import com.ap.greenpole.usermodule.model.WorkflowAndRolePivot;
import com.ap.greenpole.usermodule.repository.WorkflowAndRolePivotRepository;
import com.ap.greenpole.usermodule.repository.WorkflowRepository;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;

@Service
public class WorkflowService extends BaseRepoService<Workflow> {
    @Autowired
    WorkflowRepository repository;

    @Autowired
    WorkflowAndRolePivotRepository workflowAndRolePivotRepository;

    @Autowired
    public WorkflowService(WorkflowRepository repository) {
        super(repository);
    }

    public Page<Workflow> getAll(String name, String levels, Pageable pageable) {
        // levels is a String filter here and is passed to the query as given; each workflow on the
        // page is run through resolveFields.
        Page<Workflow> page = repository.findAll(name, levels, pageable);

        page.forEach(this::resolveFields);
        return page;
    }

    public Optional<Workflow> getByName(String name) {
        return repository.findByName(name);
    }

    public Optional<WorkflowAndRolePivot> getByWorkflowAndRoleId(long workflowId, long workflowRoleId) {
        // Lets callers find an existing link between a workflow and a role before creating another
        // pivot for the same pair.
        return workflowAndRolePivotRepository.findByWorkflowAndRoleId(workflowId, workflowRoleId);
    }

    public WorkflowAndRolePivot createWorkflowAndRolePivot(WorkflowAndRolePivot workflowAndRolePivot) {
        return workflowAndRolePivotRepository.saveAndFlush(workflowAndRolePivot);
    }

    public void deleteWorkflowAndRolePivot(WorkflowAndRolePivot workflowAndRolePivot) {
        // Only the pivot's id is read, so the other fields of the passed object do not affect
        // which row is deleted.
        workflowAndRolePivotRepository.deleteById(workflowAndRolePivot.getId());
    }
}
