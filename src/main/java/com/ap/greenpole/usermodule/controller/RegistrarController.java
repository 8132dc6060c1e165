/*
 * Exposes HTTP endpoints under /registrar for reading and changing the registrar record, its logo,
 * its system alert, account policy and password policy settings, and for creating, bulk-importing
 * and exporting users. Most handlers start by resolving the registrar through
 * service.getByRegistrar(), which takes no argument, and answer 404 when it is absent. The
 * settings handlers then use that registrar's id to load the current settings before passing them,
 * with the request body, to the matching service's update. Replies are GenericResponse objects
 * whose code is "00" on success and "01" on failure, paired with a matching HTTP status.
 */
package com.ap.greenpole.usermodule.controller;

import com.ap.greenpole.usermodule.annotation.PreAuthorizePermission;
import com.ap.greenpole.usermodule.model.GenericResponse;
import com.ap.greenpole.usermodule.model.Registrar;
import com.ap.greenpole.usermodule.model.RegistrarAccountPolicySettings;
import com.ap.greenpole.usermodule.model.RegistrarPasswordPolicy;
import com.ap.greenpole.usermodule.model.RegistrarSystemAlerts;
import com.ap.greenpole.usermodule.model.User;
import com.ap.greenpole.usermodule.service.RegistrarAccountPolicySettingsService;
import com.ap.greenpole.usermodule.service.RegistrarPasswordPolicyService;
import com.ap.greenpole.usermodule.service.RegistrarService;
import com.ap.greenpole.usermodule.service.RegistrarSystemAlertsService;
import com.ap.greenpole.usermodule.service.UserService;

import io.github.thecarisma.FatalObjCopierException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.util.Optional;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RequestPart;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@RequestMapping("/registrar")
public class RegistrarController {
    /**
     * The services are package-private fields filled by Spring field injection, so the controller
     * has no constructor and the fields stay null if the class is built with new outside a Spring
     * context.
     */
    @Autowired
    RegistrarService service;

    @Autowired
    UserService userService;

    @Autowired
    RegistrarSystemAlertsService registrarSystemAlertsService;

    @Autowired
    RegistrarAccountPolicySettingsService registrarAccountPolicySettingsService;

    @Autowired
    RegistrarPasswordPolicyService registrarPasswordPolicyService;

    /**
     * The lookup takes no id or caller input, so every request to this handler sees the same
     * registrar.
     */
    @RequestMapping(method = RequestMethod.GET, produces = "application/json")
    public ResponseEntity<?> getByRegistrar() {
        Optional<Registrar> registrarResult = service.getByRegistrar();

        if (!registrarResult.isPresent())
            return new ResponseEntity<>(new GenericResponse<>("01", "No registrar with the specified id found", ""), HttpStatus.NOT_FOUND);

        return new ResponseEntity<>(new GenericResponse<>("00", "", registrarResult.get()), HttpStatus.OK);
    }

    @PreAuthorizePermission("PERMISSION_MODIFY_REGISTRAR")
    @RequestMapping(method = RequestMethod.PATCH, produces = "application/json")
    public ResponseEntity<?> update(@Valid @RequestBody Registrar registrar) throws FatalObjCopierException {
        // The stored registrar is loaded first so that service.update receives both the persisted
        // entity and the validated request body.
        Optional<Registrar> registrarResult = service.getByRegistrar();

        if (!registrarResult.isPresent())
            return new ResponseEntity<>(new GenericResponse<>("01", "The registrar does not exist", ""), HttpStatus.NOT_FOUND);

        // The request object is replaced by whatever update returns, and that returned value is
        // what the client receives.
        registrar = service.update(registrarResult.get(), registrar);

        return new ResponseEntity<>(new GenericResponse<>("00", "Successfully updated the registrar", registrar), HttpStatus.OK);
    }


    @PreAuthorizePermission("PERMISSION_MODIFY_REGISTRAR")
    @RequestMapping(value = "/logo", method = RequestMethod.POST, produces = "application/json")
    public ResponseEntity<?> updateLogo(
            @RequestHeader("Authorization") String authorization,
            @Valid @RequestPart("logo") MultipartFile file
    ) throws IOException {
        // The upload is only handed to the service once the registrar is known to exist; the
        // response data is whatever service.updateLogo returns for the stored registrar and the
        // part named logo.
        Optional<Registrar> registrarResult = service.getByRegistrar();

        if (!registrarResult.isPresent())
            return new ResponseEntity<>(new GenericResponse<>("01", "The registrar does not exist", ""), HttpStatus.NOT_FOUND);

        return new ResponseEntity<>(new GenericResponse<>("00", "", service.updateLogo(registrarResult.get(), file)), HttpStatus.OK);
    }


    /**
     * Reading the system alert settings needs ROLE_SUPER_USER or ROLE_ADMIN, while the PATCH on
     * the same path also admits ROLE_USER.
     */
    @PreAuthorize("hasAnyRole('ROLE_SUPER_USER','ROLE_ADMIN')")
    @RequestMapping(value = "/system_alert", method = RequestMethod.GET, produces = "application/json")
    public ResponseEntity<?> getUserSystemAlert() throws FatalObjCopierException {
        Optional<Registrar> registrarResult = service.getByRegistrar();

        if (!registrarResult.isPresent())
            return new ResponseEntity<>(new GenericResponse<>("01", "No registrar with the specified id found", ""), HttpStatus.NOT_FOUND);

        // Whatever the service returns for the registrar id is sent as the data with code "00"; no
        // null check is made on this read path.
        return new ResponseEntity<>(new GenericResponse<>("00", "", registrarSystemAlertsService.getRegistrarSystemAlerts(registrarResult.get().getId())), HttpStatus.OK);
    }

    @PreAuthorize("hasAnyRole('ROLE_USER','ROLE_SUPER_USER','ROLE_ADMIN')")
    @RequestMapping(value = "/system_alert", method = RequestMethod.PATCH, produces = "application/json")
    public ResponseEntity<?> updateUserSystemAlert(
            @RequestBody RegistrarSystemAlerts systemAlerts
    ) throws FatalObjCopierException {
        Optional<Registrar> registrarResult = service.getByRegistrar();

        if (!registrarResult.isPresent())
            return new ResponseEntity<>(new GenericResponse<>("01", "No registrar with the specified id found", ""), HttpStatus.NOT_FOUND);


        // The current settings are fetched first because update needs the stored record as its
        // target; a null result ends the request with 500 before any merge is attempted.
        RegistrarSystemAlerts result = registrarSystemAlertsService.getRegistrarSystemAlerts(registrarResult.get().getId());

        if (result == null)
            return new ResponseEntity<>(new GenericResponse<>(
                    "01",
                    "Unable to get or create the system alert at this time", ""),
                    HttpStatus.INTERNAL_SERVER_ERROR
            );

        // The value returned by update, not the raw request body, is sent back.
        return new ResponseEntity<>(new GenericResponse<>("00", "", registrarSystemAlertsService.update(result, systemAlerts)), HttpStatus.OK);
    }


    @PreAuthorize("hasAnyRole('ROLE_SUPER_USER','ROLE_ADMIN')")
    @RequestMapping(value = "/policy_settings", method = RequestMethod.GET, produces = "application/json")
    public ResponseEntity<?> getPolicySetting() {
        Optional<Registrar> registrarResult = service.getByRegistrar();

        if (!registrarResult.isPresent())
            return new ResponseEntity<>(new GenericResponse<>("01", "No registrar with the specified id found", ""), HttpStatus.NOT_FOUND);

        // As with the system alert read, the service result is returned as is under code "00".
        return new ResponseEntity<>(new GenericResponse<>(
                "00",
                "",
                registrarAccountPolicySettingsService.getRegistrarAccountPolicySettings(registrarResult.get().getId())
        ), HttpStatus.OK);
    }

    @PreAuthorize("hasAnyRole('ROLE_USER','ROLE_SUPER_USER','ROLE_ADMIN')")
    @RequestMapping(value = "/policy_settings", method = RequestMethod.PATCH, produces = "application/json")
    public ResponseEntity<?> updatePolicySetting(
            @RequestBody RegistrarAccountPolicySettings accountPolicySettings
    ) throws FatalObjCopierException {
        Optional<Registrar> registrarResult = service.getByRegistrar();

        if (!registrarResult.isPresent())
            return new ResponseEntity<>(new GenericResponse<>("01", "No registrar with the specified id found", ""), HttpStatus.NOT_FOUND);


        // The same load-then-merge flow as the system alert PATCH: stored account policy settings
        // are looked up by registrar id, and null yields 500.
        RegistrarAccountPolicySettings result = registrarAccountPolicySettingsService.getRegistrarAccountPolicySettings(registrarResult.get().getId());

        if (result == null)
            return new ResponseEntity<>(new GenericResponse<>(
                    "01",
                    "Unable to get or create the policy settings at this time", ""),
                    HttpStatus.INTERNAL_SERVER_ERROR
            );

        return new ResponseEntity<>(new GenericResponse<>(
                "00",
                "",
                registrarAccountPolicySettingsService.update(result, accountPolicySettings)
        ), HttpStatus.OK);
    }


    @PreAuthorize("hasAnyRole('ROLE_SUPER_USER','ROLE_ADMIN')")
    @RequestMapping(value = "/password_policy", method = RequestMethod.GET, produces = "application/json")
    public ResponseEntity<?> getPasswordPolicy() {
        Optional<Registrar> registrarResult = service.getByRegistrar();

        if (!registrarResult.isPresent())
            return new ResponseEntity<>(new GenericResponse<>("01", "No registrar with the specified id found", ""), HttpStatus.NOT_FOUND);

        // Readable only by ROLE_SUPER_USER or ROLE_ADMIN; the password policy is looked up by the
        // registrar's id and returned directly.
        return new ResponseEntity<>(new GenericResponse<>(
                "00",
                "",
                registrarPasswordPolicyService.getRegistrarPasswordPolicy(registrarResult.get().getId())
        ), HttpStatus.OK);
    }

    @PreAuthorize("hasAnyRole('ROLE_USER','ROLE_SUPER_USER','ROLE_ADMIN')")
    @RequestMapping(value = "/password_policy", method = RequestMethod.PATCH, produces = "application/json")
    public ResponseEntity<?> updatePasswordPolicy(
            @RequestBody RegistrarPasswordPolicy incoming
    ) throws FatalObjCopierException {
        Optional<Registrar> registrarResult = service.getByRegistrar();

        if (!registrarResult.isPresent())
            return new ResponseEntity<>(new GenericResponse<>("01", "No registrar with the specified id found", ""), HttpStatus.NOT_FOUND);


        // The stored password policy is the merge target for the incoming body; if the service
        // yields null the handler stops with 500 and update is never called.
        RegistrarPasswordPolicy result = registrarPasswordPolicyService.getRegistrarPasswordPolicy(registrarResult.get().getId());

        if (result == null)
            return new ResponseEntity<>(new GenericResponse<>(
                    "01",
                    "Unable to get or create the password policy at this time", ""),
                    HttpStatus.INTERNAL_SERVER_ERROR
            );

        return new ResponseEntity<>(new GenericResponse<>(
                "00",
                "",
                registrarPasswordPolicyService.update(result, incoming)
        ), HttpStatus.OK);
    }


    @PreAuthorizePermission("PERMISSION_CREATE_USER")
    @RequestMapping(value = "/create_user", method = RequestMethod.POST, produces = "application/json")
    public ResponseEntity<?> registerUser(
            @Valid @RequestBody User user
    ) {
        // Email uniqueness is checked before creation, so a duplicate address gets 409 CONFLICT
        // and never reaches createNewUserGenPassword.
        if (userService.emailExisted(user.getEmail()))
            return new ResponseEntity<>(new GenericResponse<>("01", "The email address has been used", ""), HttpStatus.CONFLICT);

        // The service creates the user with a generated password and reports only a boolean; false
        // maps to 500, and neither the user nor any password is echoed in the response.
        boolean success = userService.createNewUserGenPassword(user);

        if (!success)
            return new ResponseEntity<>(new GenericResponse<>("01", "Unable to register new user at this time", ""), HttpStatus.INTERNAL_SERVER_ERROR);

        return new ResponseEntity<>(new GenericResponse<>("00", "The user has been successfully registered", ""), HttpStatus.OK);
    }


    @PreAuthorize("hasAnyRole('ROLE_USER','ROLE_SUPER_USER','ROLE_ADMIN')")
    @RequestMapping(value = "/create_user/bulk", method = RequestMethod.POST, produces = "application/json")
    public ResponseEntity<?> uploadUsers(
            @RequestHeader("Authorization") String authorization,
            @Valid @RequestPart("file") MultipartFile file
    ) throws FatalObjCopierException, IOException {
        // The caller's own account, resolved from the Authorization header, is passed to
        // createUserFromExcel with the file; an unresolved caller gets 403 FORBIDDEN before the
        // file is handed to the service.
        Optional<User> userResult = this.userService.memberFromAuthorization(authorization);

        if (!userResult.isPresent())
            return new ResponseEntity<>(new GenericResponse<>("01", "Unable to find member account. Ensure you are logged into the system", ""), HttpStatus.FORBIDDEN);

        userService.createUserFromExcel(userResult.get(), file);

        // 201 CREATED with null data is returned once createUserFromExcel returns; an IOException
        // or FatalObjCopierException it throws propagates out of the handler instead.
        return new ResponseEntity<>(new GenericResponse<>("00", "", null), HttpStatus.CREATED);
    }


    /**
     * Every filter is optional: omitted strings arrive as null, the two ids default to 0, and the
     * two birth-date bounds default to fixed strings. All are passed unchanged to listUsers; this
     * method parses nothing itself, so the declared ParseException can only come from the service
     * calls.
     */
    @PreAuthorize("hasAnyRole('ROLE_USER','ROLE_SUPER_USER','ROLE_ADMIN')")
    @RequestMapping(value = "/export_users", method = RequestMethod.POST, produces = "application/json")
    public ResponseEntity<?> exportUsers(
            @RequestHeader("Authorization") String authorization,

            @RequestParam(required = false) String firstName,
            @RequestParam(required = false) String lastName,
            @RequestParam(required = false) String middleName,
            @RequestParam(required = false) String email,
            @RequestParam(required = false) String gender,
            @RequestParam(required = false) String phone,
            @RequestParam(required = false) String occupation,
            @RequestParam(required = false) String maritalStatus,
            @RequestParam(required = false) String address,
            @RequestParam(required = false) String country,
            @RequestParam(required = false) String city,
            @RequestParam(required = false) String postalCode,
            @RequestParam(required = false) String stateOfOrigin,

            @RequestParam(required = false) String chn,
            @RequestParam(required = false) String accountNumber,

            @RequestParam(required = false, defaultValue = "0") Long userGroupId,
            @RequestParam(required = false, defaultValue = "0") Long workflowRoleId,

            @RequestParam(required = false, defaultValue = "01-01-1111") String dobDateBeforeStr,
            @RequestParam(required = false, defaultValue = "01-01-9999") String dobDateAfterStr,

            Pageable pageable
    ) throws ParseException, FileNotFoundException {
        // The exporting account must be resolvable from the Authorization header, otherwise 403 is
        // returned before any query runs.
        Optional<User> userResult = this.userService.memberFromAuthorization(authorization);

        if (!userResult.isPresent())
            return new ResponseEntity<>(new GenericResponse<>("01", "Unable to find member account. Ensure you are logged into the system", ""), HttpStatus.FORBIDDEN);

        // Paging comes from the request's Pageable, which Spring builds from the page, size and
        // sort parameters, so only one page of matching users is fetched.
        Page<User> users = this.userService.listUsers(
                firstName, lastName, middleName, email, gender, phone, occupation, maritalStatus, address, country, city, postalCode, stateOfOrigin,
                chn, accountNumber,
                dobDateBeforeStr, dobDateAfterStr,
                userGroupId, workflowRoleId,
                pageable
        );

        // users.get() streams the contents of that single page, so the CSV covers just that page
        // rather than every match; the export is made for the calling account.
        this.userService.exportUsersCSV(userResult.get(), users.get());

        // Success is reported as 204 NO_CONTENT.
        return new ResponseEntity<>(new GenericResponse<>("00", "", ""), HttpStatus.NO_CONTENT);
    }
    
}
