/*
 * Exposes REST endpoints under /workflow to list, read, create, patch and delete workflows, and to
 * attach or detach workflow roles through WorkflowAndRolePivot records. WorkflowService handles
 * workflows and their pivots, and WorkflowRoleService is used only to confirm that a role exists
 * before linking it. Responses use GenericResponse with code "00" for success and "01" otherwise,
 * with HTTP 404 for missing records and 409 for duplicate names. Handlers check that records exist
 * and that names are unique before any write or delete.
 */
package com.ap.greenpole.usermodule.controller;

import com.ap.greenpole.usermodule.annotation.PreAuthorizePermission;
import com.ap.greenpole.usermodule.model.GenericResponse;
import com.ap.greenpole.usermodule.model.Workflow;
import com.ap.greenpole.usermodule.model.WorkflowAndRolePivot;
import com.ap.greenpole.usermodule.model.WorkflowRole;
import com.ap.greenpole.usermodule.service.WorkflowRoleService;
import com.ap.greenpole.usermodule.service.WorkflowService;

import io.github.thecarisma.FatalObjCopierException;

import java.util.Optional;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * @desc User Workflow controller
 * @package com.ap.greenpole.usermodule.controller
 **/

@RestController
@RequestMapping("/workflow")
public class WorkflowController {
    /**
     * Handles workflow lookups, saves, updates and deletes, and the workflow-role pivot reads and
     * writes.
     */
    @Autowired
    WorkflowService service;
    /**
     * Used only by addWorkflowRoleToWorkflow to check that the role id in the request body exists.
     */
    @Autowired WorkflowRoleService workflowRoleService;

    @PreAuthorizePermission("PERMISSION_VIEW_WORKFLOW")
    @RequestMapping(value = "/list", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<?> getAll(Pageable pageable, @RequestParam(required = false, defaultValue = "") String name, @RequestParam(required = false, defaultValue = "") String levels) {
        // Both filters default to empty strings when omitted, and levels is passed through as a
        // string. Paging comes from Spring's page, size and sort query parameters.
        Page<Workflow> workflows = service.getAll(name, levels, pageable);
        return new ResponseEntity<>(new GenericResponse<>("00", "", workflows), HttpStatus.OK);
    }

    @PreAuthorizePermission("PERMISSION_VIEW_WORKFLOW")
    @RequestMapping(value = "/{id}", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<?> getById(@PathVariable("id") long id) {
        // An unknown id yields 404 with an empty-string payload.
        Optional<Workflow> workflowResult = service.getById(id);
        if (!workflowResult.isPresent()) {
            return new ResponseEntity<>(new GenericResponse<>("01", "No workflow with the specified id found", ""), HttpStatus.NOT_FOUND);
        }
        return new ResponseEntity<>(new GenericResponse<>("00", "", workflowResult.get()), HttpStatus.OK);
    }

    @PreAuthorizePermission("PERMISSION_CREATE_WORKFLOW")
    @RequestMapping(method = RequestMethod.POST, produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<?> create(@Valid @RequestBody Workflow workflow) {
        // A name already in use gives 409 before anything is saved; otherwise the saved workflow
        // is returned.
        if (service.getByName(workflow.getName()).isPresent()) {
            return new ResponseEntity<>(new GenericResponse<>("01", "A workflow with same name already exist", ""), HttpStatus.CONFLICT);
        }
        return new ResponseEntity<>(new GenericResponse<>("00", "Successfully added the new workflow", service.save(workflow)), HttpStatus.OK);
    }

    @PreAuthorizePermission("PERMISSION_MODIFY_WORKFLOW")
    @RequestMapping(value = "/{id}", method = RequestMethod.PATCH, produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<?> update(@PathVariable("id") long id, @Valid @RequestBody Workflow workflow) throws FatalObjCopierException {
        // Existence is checked before the name, so a missing id always wins with 404.
        Optional<Workflow> workflowResult = service.getById(id);
        if (!workflowResult.isPresent()) {
            return new ResponseEntity<>(new GenericResponse<>("01", "The workflow does not exist", ""), HttpStatus.NOT_FOUND);
        }
        Optional<Workflow> old = service.getByName(workflow.getName());
        // The clash test excludes the workflow being updated, so keeping its own name passes while
        // taking another workflow's name gives 409.
        if (old.isPresent() && old.get().getId() != id) {
            return new ResponseEntity<>(new GenericResponse<>("01", "A workflow with same name already exist", ""), HttpStatus.CONFLICT);
        }
        // The service receives the stored workflow and the request body, and its result is
        // returned. FatalObjCopierException from this call propagates out of the handler.
        workflow = service.update(workflowResult.get(), workflow);
        return new ResponseEntity<>(new GenericResponse<>("00", "Successfully updated the workflow", workflow), HttpStatus.OK);
    }

    @PreAuthorizePermission("PERMISSION_MODIFY_WORKFLOW")
    @RequestMapping(value = "/{id}", method = RequestMethod.DELETE, produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<?> delete(@PathVariable("id") long id) {
        // The workflow is fetched first so the deleted record can still be returned in the body.
        Optional<Workflow> workflowResult = service.getById(id);
        if (!workflowResult.isPresent()) {
            return new ResponseEntity<>(new GenericResponse<>("01", "No workflow with the specified id found", ""), HttpStatus.NOT_FOUND);
        }
        service.delete(id);
        return new ResponseEntity<>(new GenericResponse<>("00", "Successfully deleted the workflow", workflowResult.get()), HttpStatus.OK);
    }

    @PreAuthorizePermission("PERMISSION_ADD_USER_TO_WORKFLOW_ROLE")
    @RequestMapping(value = "/assignRole", method = RequestMethod.POST, produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<?> addWorkflowRoleToWorkflow(@Valid @RequestBody WorkflowAndRolePivot workflowAndRolePivot) {
        // An existing workflow-role link returns code "01" with HTTP 200 and the found Optional,
        // and no new pivot is created.
        Optional<WorkflowAndRolePivot> data = service.getByWorkflowAndRoleId(workflowAndRolePivot.getWorkflowId(), workflowAndRolePivot.getWorkflowRoleId());
        if (data.isPresent()) {
            return new ResponseEntity<>(new GenericResponse<>("01", "", data), HttpStatus.OK);
        }

        // The workflow is checked before the role, so with both ids unknown the message names the
        // workflow id.
        Optional<Workflow> workflowResult = service.getById(workflowAndRolePivot.getWorkflowId());
        if (!workflowResult.isPresent()) {
            return new ResponseEntity<>(new GenericResponse<>("01", "No workflow with the id '"+ workflowAndRolePivot.getWorkflowId() +"' found", ""), HttpStatus.NOT_FOUND);
        }

        Optional<WorkflowRole> workflowRoleResult = workflowRoleService.getById(workflowAndRolePivot.getWorkflowRoleId());
        if (!workflowRoleResult.isPresent()) {
            return new ResponseEntity<>(new GenericResponse<>("01", "No workflow role with the id '"+ workflowAndRolePivot.getWorkflowRoleId() +"' found", ""), HttpStatus.NOT_FOUND);
        }
        // Creation happens only after the link is confirmed absent and both ends are confirmed
        // present.
        return new ResponseEntity<>(new GenericResponse<>("00", "Successfully added the user to the workflow", service.createWorkflowAndRolePivot(workflowAndRolePivot)), HttpStatus.OK);
    }

    @PreAuthorizePermission("PERMISSION_REMOVE_ROLE_FROM_WORKFLOW_ROLE")
    @RequestMapping(value = "/removeRole", method = RequestMethod.DELETE, produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<?> removeWorkflowRoleFromWorkflow(@Valid @RequestBody WorkflowAndRolePivot workflowAndRolePivot) {
        // A missing link returns HTTP 200 with code "01" and an empty Optional instead of 404.
        Optional<WorkflowAndRolePivot> data = service.getByWorkflowAndRoleId(workflowAndRolePivot.getWorkflowId(), workflowAndRolePivot.getWorkflowRoleId());
        if (!data.isPresent()) {
            return new ResponseEntity<>(new GenericResponse<>("01", "The workflow role with id '"+ workflowAndRolePivot.getWorkflowRoleId() +"' is not assigned to the workflow '"+ workflowAndRolePivot.getWorkflowId() +"'", data), HttpStatus.OK);
        }
        // Deletes the stored pivot found by the lookup, then returns it as the response data.
        service.deleteWorkflowAndRolePivot(data.get());
        return new ResponseEntity<>(new GenericResponse<>("00", "Successfully removed the workflow role from the workflow", data.get()), HttpStatus.OK);
    }
}
