/*
 * Exposes REST endpoints under /workflow/role to list, read, create, patch and delete workflow
 * roles, and to link users to roles or unlink them. Each handler is gated by
 * PreAuthorizePermission with a permission string. Lookups and writes go through
 * WorkflowRoleService, and UserService is used only to confirm that a user exists before linking.
 * Every reply wraps its payload in a GenericResponse whose code is "00" on success and "01"
 * otherwise, while the HTTP status separately signals not found, conflict or forbidden. Each write
 * handler runs its existence and uniqueness reads first and writes only when they pass.
 */
package com.ap.greenpole.usermodule.controller;

import com.ap.greenpole.usermodule.annotation.PreAuthorizePermission;
import com.ap.greenpole.usermodule.model.GenericResponse;
import com.ap.greenpole.usermodule.model.User;
import com.ap.greenpole.usermodule.model.WorkflowRole;
import com.ap.greenpole.usermodule.model.WorkflowRoleUserPivot;
import com.ap.greenpole.usermodule.service.UserService;
import com.ap.greenpole.usermodule.service.WorkflowRoleService;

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

@RestController
@RequestMapping("/workflow/role")
public class WorkflowRoleController {

    @Autowired
    WorkflowRoleService service;

    /**
     * Used only by addUserToWorkflowRole, to check that the referenced user exists.
     */
    @Autowired
    UserService userService;

    @PreAuthorizePermission("PERMISSION_VIEW_APPLICATION_MODULE")
    @RequestMapping(value = "/list",
            method = RequestMethod.GET,
            produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<?> getAll(Pageable pageable, @RequestParam(required = false, defaultValue = "") String name, @RequestParam(required = false, defaultValue = "") String description, @RequestParam(required = false, defaultValue = "0") Long workflowId){
        // When the query parameters are absent, name and description default to empty strings and
        // workflowId to 0. They reach the service unchanged, together with the Pageable that
        // Spring builds from the page, size and sort parameters, and the whole Page is returned as
        // data.
        Page<WorkflowRole> roles = service.getAll(name, description, workflowId, pageable);
        return new ResponseEntity(new GenericResponse<>("00", "", roles), HttpStatus.OK);
    }

    @PreAuthorizePermission("PERMISSION_VIEW_APPLICATION_MODULE")
    @RequestMapping(value = "/{id}",
            method = RequestMethod.GET,
            produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<?> getById(@PathVariable("id") long id) {
        Optional<WorkflowRole> roleResult = service.getById(id);
        // A missing id gives 404 with code "01" and an empty string as data.
        if (!roleResult.isPresent())
            return new ResponseEntity(new GenericResponse<>("01", "No application workflow Role with the specified id found", ""), HttpStatus.NOT_FOUND);

        return new ResponseEntity(new GenericResponse<>("00", "", roleResult.get()), HttpStatus.OK);
    }

    @PreAuthorizePermission("PERMISSION_CREATE_APPLICATION_MODULE")
    @RequestMapping(method = RequestMethod.POST,
            produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<?> create(@Valid @RequestBody WorkflowRole workflowRole) {
        // Name uniqueness is checked before saving, so an existing role with the same name gives
        // 409 and nothing is written.
        if (service.getByName(workflowRole.getName()).isPresent())
            return new ResponseEntity(new GenericResponse<>("01", "A application workflow Role with same name already exist", ""), HttpStatus.CONFLICT);
        // The response carries the entity returned by service.save, not the request body.
        return new ResponseEntity(new GenericResponse<>("00", "Successfully added the new application workflow Role", service.save(workflowRole)), HttpStatus.OK);
    }

    @PreAuthorizePermission("PERMISSION_MODIFY_APPLICATION_MODULE")
    @RequestMapping(value = "/{id}",
            method = RequestMethod.PATCH,
            produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<?> update(@PathVariable("id") long roleId, @Valid @RequestBody WorkflowRole workflowRole) throws FatalObjCopierException {
        Optional<WorkflowRole> roleResult = service.getById(roleId);
        if (!roleResult.isPresent())
            return new ResponseEntity(new GenericResponse<>("01", "The application workflow Role does not exist", ""), HttpStatus.NOT_FOUND);

        // A name clash counts only when the match is a different role. For example, patching role
        // 5 with the name it already has finds role 5 itself, the filter drops it and the update
        // goes ahead; if role 7 holds that name, the reply is 409.
        if (service.getByName(workflowRole.getName()).filter(old -> old.getId() != roleId).isPresent())
            return new ResponseEntity(new GenericResponse<>("01", "A application workflow Role with same name already exist", ""), HttpStatus.CONFLICT);

        // The stored role and the request body are both passed to the service, and its result
        // replaces the local variable so the response shows what the service returned. A
        // FatalObjCopierException propagates out of the handler.
        workflowRole = service.update(roleResult.get(), workflowRole);
        return new ResponseEntity(new GenericResponse<>("00", "Successfully updated the application workflow Role", workflowRole), HttpStatus.OK);
    }

    @PreAuthorizePermission("PERMISSION_MODIFY_APPLICATION_MODULE")
    @RequestMapping(value = "/{id}",
            method = RequestMethod.DELETE,
            produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<?> delete(@PathVariable("id") long id) {
        Optional<WorkflowRole> roleResult = service.getById(id);
        if (!roleResult.isPresent())
            return new ResponseEntity(new GenericResponse<>("01", "No application workflow Role with the specified id found", ""), HttpStatus.NOT_FOUND);

        // Deletion is refused with 403 while the workflow pivot count is above zero, then while
        // the user pivot count is above zero. service.delete runs only when both counts are zero.
        if (service.getWorkflowAndRolePivotCount(id) > 0)
            return new ResponseEntity(new GenericResponse<>("01", "The workflow role still have workflow attached to it", ""), HttpStatus.FORBIDDEN);

        if (service.getWorkflowRoleUserPivotCount(id) > 0)
            return new ResponseEntity(new GenericResponse<>("01", "The workflow role still have user assigned to it", ""), HttpStatus.FORBIDDEN);

        service.delete(id);
        // The entity loaded before deletion is echoed back as data.
        return new ResponseEntity(new GenericResponse<>("00", "Successfully deleted the application workflow Role", roleResult.get()), HttpStatus.OK);
    }

    @PreAuthorizePermission("PERMISSION_ADD_USER_TO_WORKFLOW_ROLE")
    @RequestMapping(value = "/user",
            method = RequestMethod.POST,
            produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<?> addUserToWorkflowRole(@Valid @RequestBody WorkflowRoleUserPivot workflowRoleUserPivot) {
        // An existing link for the same role and user short-circuits with HTTP 200 and code "01"
        // and returns that link instead of inserting a duplicate. This check runs before the role
        // and the user are confirmed to exist.
        Optional<WorkflowRoleUserPivot> data = service.getByWorkflowRoleAndUserId(workflowRoleUserPivot.getWorkflowRoleId(), workflowRoleUserPivot.getUserId());
        if (data.isPresent())
            return new ResponseEntity(new GenericResponse<>("01", "", data), HttpStatus.OK);

        // The role is checked first and then the user; either one missing gives 404 with the
        // offending id in the message.
        Optional<WorkflowRole> roleResult = service.getById(workflowRoleUserPivot.getWorkflowRoleId());
        if (!roleResult.isPresent())
            return new ResponseEntity(new GenericResponse<>("01", "No workflow role with the id '" + workflowRoleUserPivot.getWorkflowRoleId() + "' found", ""), HttpStatus.NOT_FOUND);

        Optional<User> userResult = userService.getById(workflowRoleUserPivot.getUserId());
        if (!userResult.isPresent())
            return new ResponseEntity(new GenericResponse<>("01", "No user with the id '" + workflowRoleUserPivot.getUserId() + "' found", ""), HttpStatus.NOT_FOUND);

        // The link is persisted only after all three checks pass, and the stored result is
        // returned.
        return new ResponseEntity(new GenericResponse<>("00", "Successfully added the user to the workflow role", service.createWorkflowRoleUserPivot(workflowRoleUserPivot)), HttpStatus.OK);
    }

    @PreAuthorizePermission("PERMISSION_REMOVE_USER_FROM_WORKFLOW_ROLE")
    @RequestMapping(value = "/user",
            method = RequestMethod.DELETE,
            produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<?> removeUserFromWorkflowRole(@Valid @RequestBody WorkflowRoleUserPivot workflowRoleUserPivot) {
        // The link is found by the role id and user id in the body, not by the body's own id. If
        // none exists, the reply is HTTP 200 with code "01".
        Optional<WorkflowRoleUserPivot> data = service.getByWorkflowRoleAndUserId(workflowRoleUserPivot.getWorkflowRoleId(), workflowRoleUserPivot.getUserId());
        if (!data.isPresent())
            return new ResponseEntity(new GenericResponse<>("01", "The user with id '" + workflowRoleUserPivot.getUserId() + "' is not assigned to the workflow role '" + workflowRoleUserPivot.getWorkflowRoleId() + "'", data), HttpStatus.OK);

        // The record that was looked up, not the request body, is deleted and returned.
        service.deleteWorkflowRoleUserPivot(data.get());
        return new ResponseEntity(new GenericResponse<>("00", "Successfully removed the user from the workflow role", data.get()), HttpStatus.OK);
    }
}
