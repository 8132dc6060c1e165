/*
 * REST endpoints under /module to list, read, create, patch and delete application modules, each
 * delegating storage to ApplicationModuleService. Every handler carries a PreAuthorizePermission
 * annotation naming the permission it requires. Each reply is wrapped in a GenericResponse whose
 * code is "00" on success and "01" on failure, with the HTTP status set to match. Create and
 * update check that the module name is not already used before writing, and update and delete look
 * the record up first so that a missing id gives 404 instead of reaching the service.
 */
package com.ap.greenpole.usermodule.controller;

import static org.springframework.http.MediaType.APPLICATION_JSON_VALUE;

import com.ap.greenpole.usermodule.annotation.PreAuthorizePermission;
import com.ap.greenpole.usermodule.model.ApplicationModule;
import com.ap.greenpole.usermodule.model.GenericResponse;
import com.ap.greenpole.usermodule.service.ApplicationModuleService;

import io.github.thecarisma.FatalObjCopierException;

import java.util.Optional;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/module")
public class ApplicationModuleController {

    @Autowired
    ApplicationModuleService service;

    @PreAuthorizePermission("PERMISSION_VIEW_APPLICATION_MODULE")
    @RequestMapping(value = "/list", method = { RequestMethod.GET }, produces = APPLICATION_JSON_VALUE)
    public ResponseEntity<?> getAll(Pageable pageable, @RequestParam(required = false, defaultValue = "") String name, @RequestParam(required = false, defaultValue = "") String description, @RequestParam(required = false, defaultValue = "0") Long userGroupId)
    {
        // The empty-string and 0 defaults are passed to the service unchanged, so how an absent
        // filter is treated is up to ApplicationModuleService.getAll; the page is returned as-is
        // inside the response.
        Page<ApplicationModule> modules = service.getAll(name, description, userGroupId, pageable);
        return new ResponseEntity<>(new GenericResponse<>("00", "", modules), HttpStatus.OK);
    }

    @PreAuthorizePermission("PERMISSION_VIEW_APPLICATION_MODULE")
    @RequestMapping(value = "/{id}", method = { RequestMethod.GET }, produces = APPLICATION_JSON_VALUE)
    public ResponseEntity<?> getById(@PathVariable("id") long id) {

        Optional<ApplicationModule> moduleResult = service.getById(id);

        if (!moduleResult.isPresent()) {
            // On failure the payload is an empty string rather than null, which keeps the response
            // shape the same as on success.
            return new ResponseEntity<>(new GenericResponse<>("01", "No application module with the specified id found", ""), HttpStatus.NOT_FOUND);
        }

        return new ResponseEntity<>(new GenericResponse<>("00", "", moduleResult.get()), HttpStatus.OK);
    }

    @PreAuthorizePermission("PERMISSION_CREATE_APPLICATION_MODULE")
    @RequestMapping(method = { RequestMethod.POST }, produces = APPLICATION_JSON_VALUE)
    public ResponseEntity<?> create(@Valid @RequestBody ApplicationModule module) {

        // Any existing module with the same name gives 409 before anything is saved, so a
        // duplicate name never reaches service.save.
        if (service.getByName(module.getName()).isPresent())
        {
            return new ResponseEntity<>(new GenericResponse<>("01", "A application module with same name already exist", ""), HttpStatus.CONFLICT);
        }

        // The entity returned by service.save, not the request body, is what the client gets back.
        return new ResponseEntity<>(new GenericResponse<>("00", "Successfully added the new application module", service.save(module)), HttpStatus.OK);
    }

    @PreAuthorizePermission("PERMISSION_MODIFY_APPLICATION_MODULE")
    @RequestMapping(value = "/{id}", method = { RequestMethod.PATCH }, produces = APPLICATION_JSON_VALUE)
    public ResponseEntity<?> update(@PathVariable("id") long id, @Valid @RequestBody ApplicationModule module) throws FatalObjCopierException {

        Optional<ApplicationModule> moduleResult = service.getById(id);
        if (!moduleResult.isPresent()) {
            return new ResponseEntity<>(new GenericResponse<>("01", "The application module does not exist", ""), HttpStatus.NOT_FOUND);
        }

        // The filter drops the record being patched, so keeping its own name is allowed. Example:
        // patching module 5, already named "Reports", with name "Reports" finds module 5, which is
        // filtered out, so there is no conflict; if module 7 were named "Reports", the result
        // would be 409.
        if (service.getByName(module.getName()).filter(old -> old.getId() != id).isPresent())
        {
            return new ResponseEntity<>(new GenericResponse<>("01", "A application module with same name already exist", ""), HttpStatus.CONFLICT);
        }

        // The stored entity and the request body both go to service.update, and its return value
        // replaces the local variable and is sent back. Any FatalObjCopierException is not caught
        // here and leaves the handler.
        module = service.update(moduleResult.get(), module);
        return new ResponseEntity<>(new GenericResponse<>("00", "Successfully updated the application module", module), HttpStatus.OK);
    }

    /**
     * Deletion requires the modify permission; this controller has no separate delete permission.
     */
    @PreAuthorizePermission("PERMISSION_MODIFY_APPLICATION_MODULE")
    @RequestMapping(value = "/{id}", method = RequestMethod.DELETE, produces = APPLICATION_JSON_VALUE)
    public ResponseEntity<?> delete(@PathVariable("id") long id)
    {
        // The record is loaded before deletion so that it can still be returned in the response
        // after service.delete has removed it.
        Optional<ApplicationModule> moduleResult = service.getById(id);
        if (!moduleResult.isPresent()) {
            return new ResponseEntity<>(new GenericResponse<>("01", "No application module with the specified id found", ""), HttpStatus.NOT_FOUND);
        }

        service.delete(id);

        return new ResponseEntity<>(new GenericResponse<>("00", "Successfully deleted the application module", moduleResult.get()), HttpStatus.OK);
    }

}
