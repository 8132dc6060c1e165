/*
 * Exposes REST endpoints under /user_group to list, read, create, patch and delete user groups,
 * and to link or unlink application modules and users to a group through pivot records. Each
 * handler passes storage work to UserGroupService and uses UserService and
 * ApplicationModuleService only to confirm that a user or module being linked exists. Every
 * response wraps its payload in GenericResponse with code "00" on success and "01" otherwise. The
 * HTTP status separately reports 404 for missing records and 409 for name clashes. Handlers look
 * records up before changing them, so checks always run before any write or delete.
 */
package com.ap.greenpole.usermodule.controller;

import com.ap.greenpole.usermodule.annotation.PreAuthorizePermission;
import com.ap.greenpole.usermodule.model.ApplicationModule;
import com.ap.greenpole.usermodule.model.GenericResponse;
import com.ap.greenpole.usermodule.model.User;
import com.ap.greenpole.usermodule.model.UserGroup;
import com.ap.greenpole.usermodule.model.UserGroupApplicationModulePivot;
import com.ap.greenpole.usermodule.model.UserGroupUserPivot;
import com.ap.greenpole.usermodule.service.ApplicationModuleService;
import com.ap.greenpole.usermodule.service.UserGroupService;
import com.ap.greenpole.usermodule.service.UserService;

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
 * @desc User Groups Controller
 * @package com.ap.greenpole.usermodule.controller
 **/

@RestController
@RequestMapping("/user_group")
public class UserGroupController {
    /**
     * Serves group lookups, saves, updates and deletes, and reads and writes both pivot kinds
     * (group-module and group-user).
     */
    @Autowired
    UserGroupService service;
    /**
     * Used only by addUserToGroup to check that the user id in the request body exists.
     */
    @Autowired
    UserService userService;
    /**
     * Used only by addModuleToGroup to check that the module id in the request body exists.
     */
    @Autowired ApplicationModuleService applicationModuleService;

    @PreAuthorizePermission("PERMISSION_VIEW_USER_GROUP")
    @RequestMapping(value = "/list", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<?> getAll(Pageable pageable, @RequestParam(required = false, defaultValue = "") String name, @RequestParam(required = false, defaultValue = "") String description) {
        // Spring builds the Pageable from the page, size and sort query parameters; missing name
        // and description filters reach the service as empty strings.
        Page<UserGroup> userGroups = service.getAll(name, description, pageable);
        return new ResponseEntity<>(new GenericResponse<>("00", "", userGroups), HttpStatus.OK);
    }

    @PreAuthorizePermission("PERMISSION_VIEW_USER_GROUP")
    @RequestMapping(value = "/{id}", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<?> getById(@PathVariable("id") long id) {
        // An unknown id gives 404 with an empty-string payload; a found group is returned as the
        // response data.
        Optional<UserGroup> userGroupResult = service.getById(id);
        if (!userGroupResult.isPresent()) {
            return new ResponseEntity<>(new GenericResponse<>("01", "No user group with the specified id found", ""), HttpStatus.NOT_FOUND);
        }
        return new ResponseEntity<>(new GenericResponse<>("00", "", userGroupResult.get()), HttpStatus.OK);
    }

    @PreAuthorizePermission("PERMISSION_CREATE_USER_GROUP")
    @RequestMapping(method = RequestMethod.POST, produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<?> create(@Valid @RequestBody UserGroup userGroup) {
        // Name uniqueness is checked before saving, so a second group named "Ops" gets 409 and
        // nothing is written.
        if (service.getByName(userGroup.getName()).isPresent()) {
            return new ResponseEntity<>(new GenericResponse<>("01", "A user group with same name already exist", ""), HttpStatus.CONFLICT);
        }
        return new ResponseEntity<>(new GenericResponse<>("00", "Successfully added the new user group", service.save(userGroup)), HttpStatus.OK);
    }

    @PreAuthorizePermission("PERMISSION_MODIFY_USER_GROUP")
    @RequestMapping(value = "/{id}", method = RequestMethod.PATCH, produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<?> update(@PathVariable("id") long id, @Valid @RequestBody UserGroup userGroup) throws FatalObjCopierException {
        // The target group must exist before its name is checked, so an unknown id yields 404 even
        // when the new name also clashes.
        Optional<UserGroup> userGroupResult = service.getById(id);
        if (!userGroupResult.isPresent()) {
            return new ResponseEntity<>(new GenericResponse<>("01", "The user group does not exist", ""), HttpStatus.NOT_FOUND);
        }
        Optional<UserGroup> old = service.getByName(userGroup.getName());
        // Only another group with the same name is a clash. Renaming group 5 to "Ops" passes if
        // group 5 already holds "Ops", but gives 409 if group 7 holds it.
        if (old.isPresent() && old.get().getId() != id) {
            return new ResponseEntity<>(new GenericResponse<>("01", "A user group with same name already exist", ""), HttpStatus.CONFLICT);
        }
        // The stored entity and the request body both go to the service, and the service's result
        // is returned. FatalObjCopierException from this call is not caught here.
        userGroup = service.update(userGroupResult.get(), userGroup);
        return new ResponseEntity<>(new GenericResponse<>("00", "Successfully updated the user group", userGroup), HttpStatus.OK);
    }

    @PreAuthorizePermission("PERMISSION_MODIFY_USER_GROUP")
    @RequestMapping(value = "/{id}", method = RequestMethod.DELETE, produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<?> delete(@PathVariable("id") long id) {
        // The group is loaded before deletion so it can be sent back in the response body after
        // the record is gone.
        Optional<UserGroup> userGroupResult = service.getById(id);
        if (!userGroupResult.isPresent()) {
            return new ResponseEntity<>(new GenericResponse<>("01", "No user group with the specified id found", ""), HttpStatus.NOT_FOUND);
        }
        service.delete(id);
        return new ResponseEntity<>(new GenericResponse<>("00", "Successfully deleted the user group", userGroupResult.get()), HttpStatus.OK);
    }

    @PreAuthorizePermission("PERMISSION_ADD_MODULE_TO_USER_GROUP")
    @RequestMapping(value = "/module", method = RequestMethod.POST, produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<?> addModuleToGroup(@Valid @RequestBody UserGroupApplicationModulePivot userGroupApplicationModulePivot) {
        // An existing link is found first and returned with code "01" and HTTP 200, wrapped as an
        // Optional, so a repeated request never creates a second pivot.
        Optional<UserGroupApplicationModulePivot> data = service.getByUserGroupAndModuleId(userGroupApplicationModulePivot.getUserGroupId(), userGroupApplicationModulePivot.getApplicationModuleId());
        if (data.isPresent()) {
            return new ResponseEntity<>(new GenericResponse<>("01", "", data), HttpStatus.OK);
        }

        // The group is checked before the module, so the first missing record decides the 404
        // message. For body {userGroupId: 3, applicationModuleId: 9}, with group 3 present and
        // module 9 absent, the reply is "No application module with the id '9' found".
        Optional<UserGroup> userGroupResult = service.getById(userGroupApplicationModulePivot.getUserGroupId());
        if (!userGroupResult.isPresent()) {
            return new ResponseEntity<>(new GenericResponse<>("01", "No user group with the id '"+userGroupApplicationModulePivot.getUserGroupId()+"' found", ""), HttpStatus.NOT_FOUND);
        }

        Optional<ApplicationModule> moduleResult = applicationModuleService.getById(userGroupApplicationModulePivot.getApplicationModuleId());
        if (!moduleResult.isPresent()) {
            return new ResponseEntity<>(new GenericResponse<>("01", "No application module with the id '"+userGroupApplicationModulePivot.getApplicationModuleId()+"' found", ""), HttpStatus.NOT_FOUND);
        }
        // The pivot is created only after both ends are confirmed, and the saved pivot is
        // returned.
        return new ResponseEntity<>(new GenericResponse<>("00", "Successfully added the module to the user group", service.createUserGroupApplicationModulePivot(userGroupApplicationModulePivot)), HttpStatus.OK);
    }

    @PreAuthorizePermission("PERMISSION_REMOVE_MODULE_FROM_USER_GROUP")
    @RequestMapping(value = "/module", method = RequestMethod.DELETE, produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<?> removeModuleFromGroup(@Valid @RequestBody UserGroupApplicationModulePivot userGroupApplicationModulePivot) {
        // Removing a link that does not exist is not an HTTP error: it returns 200 with code "01"
        // and the empty Optional as data.
        Optional<UserGroupApplicationModulePivot> data = service.getByUserGroupAndModuleId(userGroupApplicationModulePivot.getUserGroupId(), userGroupApplicationModulePivot.getApplicationModuleId());
        if (!data.isPresent()) {
            return new ResponseEntity<>(new GenericResponse<>("01", "The module with id '"+ userGroupApplicationModulePivot.getApplicationModuleId() +"' is not added to the group '"+ userGroupApplicationModulePivot.getUserGroupId() +"'", data), HttpStatus.OK);
        }
        // The stored pivot found above is deleted, not the request body, and that stored pivot is
        // echoed back.
        service.deleteUserGroupApplicationModulePivot(data.get());
        return new ResponseEntity<>(new GenericResponse<>("00", "Successfully removed the module from the user group", data.get()), HttpStatus.OK);
    }

    @PreAuthorizePermission("PERMISSION_ADD_USER_TO_USER_GROUP")
    @RequestMapping(value = "/user", method = RequestMethod.POST, produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<?> addUserToGroup(@Valid @RequestBody UserGroupUserPivot userGroupUserPivot) {
        // Follows the same order as addModuleToGroup: existing link, then group, then user. An
        // existing membership returns code "01" with HTTP 200 and adds nothing.
        Optional<UserGroupUserPivot> data = service.getByUserGroupAndUserId(userGroupUserPivot.getUserGroupId(), userGroupUserPivot.getUserId());
        if (data.isPresent()) {
            return new ResponseEntity<>(new GenericResponse<>("01", "", data), HttpStatus.OK);
        }

        Optional<UserGroup> userGroupResult = service.getById(userGroupUserPivot.getUserGroupId());
        if (!userGroupResult.isPresent()) {
            return new ResponseEntity<>(new GenericResponse<>("01", "No user group with the id '"+userGroupUserPivot.getUserGroupId()+"' found", ""), HttpStatus.NOT_FOUND);
        }

        // Reached only when the group exists, so a 404 here always refers to the user id.
        Optional<User> userResult = userService.getById(userGroupUserPivot.getUserId());
        if (!userResult.isPresent()) {
            return new ResponseEntity<>(new GenericResponse<>("01", "No user with the id '"+userGroupUserPivot.getUserId()+"' found", ""), HttpStatus.NOT_FOUND);
        }
        return new ResponseEntity<>(new GenericResponse<>("00", "Successfully added the user to the user group", service.createUserGroupUserPivot(userGroupUserPivot)), HttpStatus.OK);
    }

    @PreAuthorizePermission("PERMISSION_REMOVE_USER_FROM_USER_GROUP")
    @RequestMapping(value = "/user", method = RequestMethod.DELETE, produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<?> removeUserFromGroup(@Valid @RequestBody UserGroupUserPivot userGroupUserPivot) {
        Optional<UserGroupUserPivot> data = service.getByUserGroupAndUserId(userGroupUserPivot.getUserGroupId(), userGroupUserPivot.getUserId());
        // An unassigned user gives HTTP 200 with code "01" rather than 404, so callers must read
        // the code field.
        if (!data.isPresent()) {
            return new ResponseEntity<>(new GenericResponse<>("01", "The user with id '"+ userGroupUserPivot.getUserId() +"' is not assigned to the group '"+ userGroupUserPivot.getUserGroupId() +"'", data), HttpStatus.OK);
        }
        // Deletes the stored membership record and returns it as the response data.
        service.deleteUserGroupUserPivot(data.get());
        return new ResponseEntity<>(new GenericResponse<>("00", "Successfully removed the user from the user group", data.get()), HttpStatus.OK);
    }
}
