/*
 * Serves the parent controller's request-approval endpoints under /user for the USER_MANAGEMENT
 * module, and decides one approval at a time.
 */
package com.ap.greenpole.usermodule.controller;

import com.ap.greenpole.usermodule.model.RequestApproval;
import com.ap.greenpole.usermodule.model.User;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/user")
public class UserRequestApprovalController extends RequestApprovalControllerSuper {

    @Override
    public String moduleName() {
        return "USER_MANAGEMENT";
    }

    // a pending request (0) becomes approved (2) or rejected (1); any other is left as it is
    @Override
    public boolean approveRequest(User approver, RequestApproval.ApprovalRequest approvalRequest,
                                  RequestApproval requestApproval) {
        // Returning false before any change means that a request already decided is neither saved
        // again nor mailed again.
        if (requestApproval.getStatus() != 0)
            return false;

        requestApproval.setStatus(approvalRequest.isApprove() ? 2 : 1);
        requestApproval.setApproverId(approver.getId());
        requestApproval.setReason(approvalRequest.getReason());
        requestApprovalService.save(requestApproval);
        // Only a rejection sends an email; an approval just saves the new status.
        if (!approvalRequest.isApprove())
            sendRejectionEmail(requestApproval);
        return true;
    }
}
