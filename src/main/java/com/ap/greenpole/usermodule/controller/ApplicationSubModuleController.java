/*
 * REST endpoints under /sub_module manage sub-modules, each belonging to one application module
 * through its applicationModuleId. Reads, writes and deletes go through
 * ApplicationSubModuleService. ApplicationModuleService is used only when creating, to confirm
 * that the parent module exists. Names must be unique within a parent module, not across all
 * modules, so both create and update look the name up together with the parent id. Replies use the
 * same GenericResponse codes as the module endpoints: "00" for success and "01" for failure.
 */
package com.ap.greenpole.usermodule.controller;

import static org.springframework.http.MediaType.APPLICATION_JSON_VALUE;

import com.ap.greenpole.usermodule.annotation.PreAuthorizePermission;
import com.ap.greenpole.usermodule.model.ApplicationSubModule;
import com.ap.greenpole.usermodule.model.GenericResponse;
import com.ap.greenpole.usermodule.service.ApplicationModuleService;
import com.ap.greenpole.usermodule.service.ApplicationSubModuleService;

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
@RequestMapping("/sub_module")
public class ApplicationSubModuleController {

    @Autowired
    ApplicationModuleService applicationModuleService;

    @Autowired
    ApplicationSubModuleService service;

    @PreAuthorizePermission("PERMISSION_VIEW_APPLICATION_SUB_MODULE")
    @RequestMapping(value = "/list", method = { RequestMethod.GET }, produces = APPLICATION_JSON_VALUE)
    public ResponseEntity<?> getAll(Pageable pageable, @RequestParam(required = false, defaultValue = "0") Long applicationModuleId, @RequestParam(required = false, defaultValue = "") String name, @RequestParam(required = false, defaultValue = "") String description)
    {

        // The 0 and empty-string defaults go straight to the service, so whether 0 means "any
        // module" depends on ApplicationSubModuleService.getAll.
        Page<ApplicationSubModule> subModules = service.getAll(applicationModuleId, name, description, pageable);
        return new ResponseEntity<>(new GenericResponse<>("00", "", subModules), HttpStatus.OK);
    }

    @PreAuthorizePermission("PERMISSION_VIEW_APPLICATION_SUB_MODULE")
    @RequestMapping(value = "/{id}", method = { RequestMethod.GET }, produces = APPLICATION_JSON_VALUE)
    public ResponseEntity<?> getById(@PathVariable("id") long id) {

        Optional<ApplicationSubModule> subModuleResult = service.getById(id);

        if (!subModuleResult.isPresent()) {
            // On failure the payload is an empty string, not null, so clients always find a data
            // field.
            return new ResponseEntity<>(new GenericResponse<>("01", "No application sub module with the specified id found", ""), HttpStatus.NOT_FOUND);
        }

        return new ResponseEntity<>(new GenericResponse<>("00", "", subModuleResult.get()), HttpStatus.OK);
    }

    @PreAuthorizePermission("PERMISSION_CREATE_APPLICATION_SUB_MODULE")
    @RequestMapping(method = { RequestMethod.POST }, produces = APPLICATION_JSON_VALUE)
    public ResponseEntity<?> create(@Valid @RequestBody ApplicationSubModule module) {

        // The parent is checked first, so a sub-module pointing at a missing module gives 404,
        // with the bad id in the message, before any name check runs.
        if (!applicationModuleService.getById(module.getApplicationModuleId()).isPresent())
        {
            return new ResponseEntity<>(new GenericResponse<>("01", "A application module with id '" + module.getApplicationModuleId() + "' does not exist", ""), HttpStatus.NOT_FOUND);
        }

        // The duplicate check is scoped to the parent: "Export" under module 1 and "Export" under
        // module 2 can both exist, while a second "Export" under module 1 gives 409.
        if (service.getByModuleIdAndName(module.getApplicationModuleId(), module.getName()).isPresent())
        {
            return new ResponseEntity<>(new GenericResponse<>("01", "A application sub module with same name already exist", ""), HttpStatus.CONFLICT);
        }

        // The saved entity returned by the service is echoed back rather than the request body.
        return new ResponseEntity<>(new GenericResponse<>("00", "Successfully added the new application sub module", service.save(module)), HttpStatus.OK);
    }

    @PreAuthorizePermission("PERMISSION_MODIFY_APPLICATION_SUB_MODULE")
    @RequestMapping(value = "/{id}", method = { RequestMethod.PATCH }, produces = APPLICATION_JSON_VALUE)
    public ResponseEntity<?> update(@PathVariable("id") long id, @Valid @RequestBody ApplicationSubModule module) throws FatalObjCopierException {

        // The record must exist before any name check, otherwise 404 is returned and nothing is
        // changed.
        Optional<ApplicationSubModule> subModuleResult = service.getById(id);
        if (!subModuleResult.isPresent()) {
            return new ResponseEntity<>(new GenericResponse<>("01", "The application sub module does not exist", ""), HttpStatus.NOT_FOUND);
        }


        // The parent id used here comes from the stored sub-module, not from the request body, so
        // uniqueness is checked within the module the record already belongs to. Example:
        // sub-module 9 under module 1 renamed to "Export" conflicts only with an "Export" under
        // module 1.
        Optional<ApplicationSubModule> old = service.getByModuleIdAndName(subModuleResult.get().getApplicationModuleId(), module.getName());
        // Matching the record's own id is not a conflict, so resubmitting the current name
        // succeeds.
        if (old.isPresent() && old.get().getId() != subModuleResult.get().getId())
        {
            return new ResponseEntity<>(new GenericResponse<>("01", "A application sub module with same name already exist", ""), HttpStatus.CONFLICT);
        }

        // service.update receives the stored entity and the incoming body, and its result becomes
        // the response payload. FatalObjCopierException is not handled here.
        module = service.update(subModuleResult.get(), module);
        return new ResponseEntity<>(new GenericResponse<>("00", "Successfully updated the application sub module", module), HttpStatus.OK);
    }

    /**
     * Deletion is guarded by the modify permission, the same one used for PATCH.
     */
    @PreAuthorizePermission("PERMISSION_MODIFY_APPLICATION_SUB_MODULE")
    @RequestMapping(value = "/{id}", method = RequestMethod.DELETE, produces = APPLICATION_JSON_VALUE)
    public ResponseEntity<?> delete(@PathVariable("id") long id)
    {
        // Looking the record up first lets the handler return 404 for an unknown id and send back
        // the deleted record's data after service.delete.
        Optional<ApplicationSubModule> subModuleResult = service.getById(id);
        if (!subModuleResult.isPresent()) {
            return new ResponseEntity<>(new GenericResponse<>("01", "No application sub module with the specified id found", ""), HttpStatus.NOT_FOUND);
        }

        service.delete(id);

        return new ResponseEntity<>(new GenericResponse<>("00", "Successfully deleted the application sub module", subModuleResult.get()), HttpStatus.OK);
    }

}
