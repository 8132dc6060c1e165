/*
 * Supplies handlers for listing, searching, filtering, viewing, approving and deleting approval
 * requests, leaving module-specific behaviour to overridable hooks. The list handlers scope every
 * query by moduleName(), and the approve handler delegates each request to approveRequest(), so a
 * subclass changes behaviour by overriding those methods. With the base implementations the module
 * filter is an empty string and no request is ever approved. The class carries no controller or
 * class-level mapping annotation of its own; subclasses inherit its handler methods and their
 * mapping annotations.
 */
package com.ap.greenpole.usermodule.controller;

import com.ap.greenpole.usermodule.annotation.PreAuthorizePermission;
import com.ap.greenpole.usermodule.model.GenericResponse;
import com.ap.greenpole.usermodule.model.RequestApproval;
import com.ap.greenpole.usermodule.model.User;
import com.ap.greenpole.usermodule.service.RequestApprovalService;
import com.ap.greenpole.usermodule.service.UserService;

import java.util.Date;
import java.util.Optional;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.format.annotation.DateTimeFormat;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

public class RequestApprovalControllerSuper {
    @Autowired
    RequestApprovalService requestApprovalService;

    @Autowired
    UserService userService;

    // Module whose approval requests are listed; meant to be overridden by subclasses
    public String moduleName() {
        return "";
    }

    // Hook for subclasses to perform the actual approval; the base never approves
    public boolean approveRequest(
            User approver,
            RequestApproval.ApprovalRequest approvalRequest,
            RequestApproval requestApproval
    ) throws Exception {
        return false;
    }

    /**
     * An empty hook for subclasses; none of the handlers in this class invoke it.
     */
    public void sendRejectionEmail(RequestApproval requestApproval) { }


    @PreAuthorizePermission("PERMISSION_VIEW_APPROVAL_REQUEST")
    @RequestMapping(value = "/requests", method = RequestMethod.GET, produces = "application/json")
    public ResponseEntity<?> getAll(
            @RequestParam(required = false, defaultValue = "") String type,
            @RequestParam(required = false, defaultValue = "") String status,
            @RequestParam(required = false, defaultValue = "0") Integer offset,
            @RequestParam(required = false, defaultValue = "20") Integer limit
    ) {
        // The search fields are left empty and the date null, so only type, status and the
        // subclass's module narrow the results; offset and limit default to 0 and 20.
        RequestApproval.ListResponse entities = this.requestApprovalService.getAll(type, status, moduleName(), "", "", null, offset, limit);
        return new ResponseEntity<>(entities, HttpStatus.OK);
    }


    @PreAuthorizePermission("PERMISSION_VIEW_APPROVAL_REQUEST")
    @RequestMapping(value = "/requests/search", method = RequestMethod.GET, produces = "application/json")
    public ResponseEntity<?> getAllSearch(
            @RequestParam(required = false, defaultValue = "") String type,
            @RequestParam(required = false, defaultValue = "") String status,
            @RequestParam(required = false, defaultValue = "") String queryBy,
            @RequestParam(required = false, defaultValue = "") String query,
            @RequestParam(required = false, defaultValue = "0") Integer offset,
            @RequestParam(required = false, defaultValue = "20") Integer limit
    ) {
        // Same query as getAll, but queryBy and query are forwarded to the service instead of
        // empty strings.
        RequestApproval.ListResponse entities = this.requestApprovalService.getAll(type, status, moduleName(), queryBy, query, null, offset, limit);

        return new ResponseEntity<>(entities, HttpStatus.OK);
    }

    @PreAuthorizePermission("PERMISSION_VIEW_APPROVAL_REQUEST")
    @RequestMapping(value = "/requests/filter", method = RequestMethod.GET, produces = "application/json")
    public ResponseEntity<?> getAllFilter(
            @RequestParam(required = false, defaultValue = "") String type,
            @RequestParam(required = false, defaultValue = "") String status,
            @RequestParam(required = false, defaultValue = "2021-03-01") @DateTimeFormat(pattern = "yyyy-MM-dd") Date date,
            @RequestParam(required = false, defaultValue = "0") Integer offset,
            @RequestParam(required = false, defaultValue = "20") Integer limit
    ) {
        // When date is omitted, Spring converts the fixed default string with the yyyy-MM-dd
        // pattern. This endpoint therefore always filters by some date, unlike the two list
        // endpoints above, which pass null.
        RequestApproval.ListResponse entities = this.requestApprovalService.getAll(type, status, moduleName(), "", "", date, offset, limit);
        return new ResponseEntity<>(entities, HttpStatus.OK);
    }


    @PreAuthorizePermission("PERMISSION_VIEW_APPROVAL_REQUEST")
    @RequestMapping(value = "/request/{id}", method = RequestMethod.GET, produces = "application/json")
    public ResponseEntity<?> getById(@PathVariable("id") long id) {
        Optional<RequestApproval> entityResult = this.requestApprovalService.getById(id);

        if (!entityResult.isPresent())
            return new ResponseEntity<>(new GenericResponse<>(
                    "01",
                    "No requestApproval with the specified id found",
                    ""), HttpStatus.NOT_FOUND
            );

        // The found entity is returned bare rather than wrapped in GenericResponse, while the
        // not-found case is wrapped.
        return new ResponseEntity<>(entityResult.get(), HttpStatus.OK);
    }


    @PreAuthorizePermission("PERMISSION_APPROVE_APPROVAL_REQUEST")
    @RequestMapping(value = "/request/approval", method = RequestMethod.POST, produces = "application/json")
    public ResponseEntity<?> approve(
            @RequestHeader("Authorization") String authorization,
            @Valid @RequestBody RequestApproval.ApprovalRequest approvalRequest
    ) throws Exception {
        // The approver is found by the email taken from the Authorization header; if no member
        // matches, 401 is returned before any id is processed.
        Optional<User> user = this.userService.getMemberByEmail(this.userService.emailFromAuthorization(authorization));

        if (!user.isPresent())
            return new ResponseEntity<>(new GenericResponse<>("01", "The authorization is not valid", ""), HttpStatus.UNAUTHORIZED);


        RequestApproval.ApprovalRequestResponse approvalRequestResponse = new RequestApproval.ApprovalRequestResponse();

        // Each id is handled on its own: a missing id, or a false from approveRequest, adds the id
        // with a reason to failed and the loop moves on. For ids [5, 9], where 5 is approved and 9
        // does not exist, success holds 5 and failed holds 9 with its not-found reason. An
        // exception from approveRequest is not caught and ends the whole call.
        for (Integer id : approvalRequest.getRequestIds()) {
            RequestApproval.ApprovalRequestStatus approvalRequestStatus = new RequestApproval.ApprovalRequestStatus();
            Optional<RequestApproval> entityResult = this.requestApprovalService.getById(id);

            approvalRequestStatus.setId(id);
            if (!entityResult.isPresent()) {
                approvalRequestStatus.setReason("No request with the id '" + id + "' found");
                approvalRequestResponse.getFailed().add(approvalRequestStatus);
                continue;
            }

            if (approveRequest(user.get(), approvalRequest, entityResult.get())) {
                approvalRequestResponse.getSuccess().add(approvalRequestStatus);
            } else {
                approvalRequestStatus.setReason("Failed to approve the request with id '" + id + "'");
                approvalRequestResponse.getFailed().add(approvalRequestStatus);
            }
        }

        // The reply is code "00" with 200 even when every id failed, so callers must inspect the
        // failed list.
        return new ResponseEntity<>(new GenericResponse<>(
                "00",
                "Successfully moderated the request approvals",
                approvalRequestResponse
        ), HttpStatus.OK);
    }

    @PreAuthorizePermission("PERMISSION_DELETE_APPROVAL_REQUEST")
    @RequestMapping(value = "/request/{id}", method = RequestMethod.DELETE, produces = "application/json")
    public ResponseEntity<?> delete(
            @PathVariable("id") long entityId
    ) {
        // Existence is checked first, so an unknown id gets 404 without calling delete.
        Optional<RequestApproval> entityResult = requestApprovalService.getById(entityId);
        if (!entityResult.isPresent()) {
            return new ResponseEntity<>(new GenericResponse<>(
                    "01",
                    "No requestApproval with the specified id found",
                    ""),
                    HttpStatus.NOT_FOUND
            );
        }

        this.requestApprovalService.delete(entityId);

        // The entity loaded before deletion is what the success response carries.
        return new ResponseEntity<>(
                new GenericResponse<>(
                        "00",
                        "Successfully deleted the requestApproval",
                        entityResult.get()
                ),
                HttpStatus.OK
        );
    }
}
